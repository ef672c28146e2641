package imagetag;

import com.bumptech.glide.request.target.ViewTarget;

/**
 * Gives Glide the view tag id under which it keeps a view's request, so that the app's own view
 * tags stay free. Glide takes the id once, before its first request: a later call with the same id
 * leaves it as it is.
 */
public class GlideTagHelper {

    private static int sTagId;

    public static synchronized void setTagId(int tagId) {
        if (sTagId == tagId) {
            return;
        }
        ViewTarget.setTagId(tagId);
        sTagId = tagId;
    }
}
