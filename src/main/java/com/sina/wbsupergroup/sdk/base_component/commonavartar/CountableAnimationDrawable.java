/*
 * AnimationDrawable that can stop itself after a set number of passes, counting one pass each time
 * its last frame is selected while the status is START.
 */
package com.sina.wbsupergroup.sdk.base_component.commonavartar;

import android.graphics.drawable.AnimationDrawable;

public class CountableAnimationDrawable extends AnimationDrawable{

    public enum Status {
        PREPARE,
        START,
        STOP
    }

    /**
     * -200 means no limit; any other value is the number of passes left.
     */
    private int count = -200;

    public Status status = Status.STOP;

    public CountableAnimationDrawable() {
    }

    @Override
    public boolean selectDrawable(int idx) {
        int maxFrame = getNumberOfFrames();
        // Example: with count 2 the animation stops the second time the last frame shows, becoming
        // one-shot with status STOP.
        if (status == Status.START && idx == (maxFrame - 1) && count != -200) {
            count--;
            if (count == 0) {
                setOneShot(true);
                stop();
                status = Status.STOP;
            }
        }
        return super.selectDrawable(idx);
    }

    public CountableAnimationDrawable(Status status, int count) {
        this.count = count;
        this.status = status;
    }


    public void setRepeatCount(int count) {
        this.count = count;
    }


    public void setStatus(Status status) {
        this.status = status;
    }
}
