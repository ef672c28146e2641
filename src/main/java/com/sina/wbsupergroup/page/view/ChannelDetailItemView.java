/*
 * A tappable row that shows a channel detail item's description and opens that item's action
 * scheme on click. update stores the item as the view tag, which the click handler reads back, and
 * reapplies the background and text color.
 */
package com.sina.wbsupergroup.page.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.sdk.model.ChannelDetailItem;
import com.sina.weibo.wcfc.utils.ExtKt;
import com.sina.weibo.wcff.utils.SchemeUtils;

public class ChannelDetailItemView extends RelativeLayout {
    /**
     * Saved before init runs so inflation and skin lookups can use it.
     */
    private Context mContext;
    private ImageView mArrow;
    private TextView mDesc;

    public ChannelDetailItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        init();
    }

    public ChannelDetailItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext=context;
        init();
    }

    public ChannelDetailItemView(Context context) {
        super(context);
        mContext=context;
        init();
    }

    private void init(){
        LayoutInflater mLayoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mainView = mLayoutInflater.inflate(R.layout.link_item_view, this);
        mDesc = (TextView)mainView.findViewById(R.id.desc);
        mArrow = (ImageView)mainView.findViewById(R.id.arrow);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Relies on update having set a ChannelDetailItem as the tag before any click.
                Object obj=view.getTag();
                ChannelDetailItem item=(ChannelDetailItem)obj;
                String scheme=item.getAction_scheme();
                SchemeUtils.openSchemeWithContext(getContext(),scheme);
            }
        });

        initSkin();
    }

    private void initSkin(){
        setBackgroundDrawable(ExtKt.toDrawable(R.drawable.common_card_background,mContext));
        mDesc.setTextColor(ExtKt.toColorStateList(R.color.main_content_text_color,mContext));
    }

    public void update(ChannelDetailItem item){
        // A null item leaves the previous tag and text in place.
        if (item==null){
            return ;
        }

        setTag(item);

        mDesc.setText(item.getAction_desc());

        // Reapplies background and text color on each bind, not just at construction.
        initSkin();
    }
}
