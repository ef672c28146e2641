/*
 * Builds and shows a choice dialog anchored to the bottom of the screen, with a title, a list of
 * text rows and a separate cancel button. Callers get a Builder, set the title and rows with title
 * and addList, and then call show. show binds the adapter and opens the dialog with the
 * ChoiceDialogAnim animation. The first row whose type is "cancel" is taken out of the caller's
 * list and drawn in the dedicated cancel view instead. Tapping a row reports its position to the
 * listener and then dismisses the dialog, while tapping the cancel view only dismisses it.
 */
package com.sina.wbsupergroup.foundation.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.wbsupergroup.foundation.R;

import java.util.List;

/**
 * 选择弹框
 */
public class BottomVerticalDialog extends Dialog
{
	private Window window = null;
	
	/**
	 * Writes the offsets into the window attributes with bottom gravity, so y lifts the dialog
	 * from the bottom edge; show passes 0,0, which keeps the dialog flush with the bottom.
	 */
	private void windowDeploy(int x, int y)
	{
		window = getWindow(); // 得到对话框
		window.setWindowAnimations(R.style.ChoiceDialogAnim);
		WindowManager.LayoutParams wl = window.getAttributes();
		
		wl.x = x;
		wl.y = y;
		
		// 设置显示位置
		wl.gravity = Gravity.BOTTOM;
		onWindowAttributesChanged(wl);
	}
	
	/**
	 * Position and outside-touch cancelling must be set before show() so that they apply to the
	 * window being displayed.
	 */
	public void showDialog(int x, int y)
	{
		// 设置位置
		windowDeploy(x, y);
		
		// 设置点击外围解散
		setCanceledOnTouchOutside(true); 
		
		show();
	}

	/**
	 * 构造器私有化
	 * @param context
	 * @param theme
	 */
	private BottomVerticalDialog(Context context, int theme) {
		super(context, theme);
	}
	
	/**
	 * Each call creates a new Builder and a new dialog; synchronized only serializes this
	 * construction.
	 */
	public static synchronized Builder newBuilder(Context context){
		return new Builder(context);
	}
	
	public static interface OnDialogItemClickListener {
		void onItemClick(int position);
	}
	
	/**
	 * A value of -1 in textColor or textSize means unset, and the row then falls back to the main
	 * content colour and 18dp.
	 */
	public static class Item{
		private String content;	// 显示文字内容
		private String type;	// 类型，为cancel时，该项作为取消按钮处理
		private int textColor = -1;
		private int textSize = -1;
		
		public Item(){
		}
		
		public Item(String content) {
			this(content, -1);
		}
		
		public Item(String content, int textColor) {
			this(content, textColor, -1);
		}
		
		public Item(String content, int textColor, int textSize) {
			this.content = content;
			this.textColor = textColor;
			this.textSize = textSize;
		}
		
		
		public String getContent(){
			// Never returns null, so missing content shows as an empty row and fails the
			// cancel-text comparison in ViewHolder.update.
			return content != null ? content : "";
		}
		
		public int getTextColor(){
			return textColor;
		}
		
		public int getTextSize(){
			return textSize;
		}
		
		public String getType(){
			return type;
		}
		
		public Item setContent(String content){
			this.content = content;
			return this;
		}
		
		public Item setTextColor(int textColor){
			this.textColor = textColor;
			return this;
		}

		public Item setTextSize(int textSize){
			this.textSize = textSize;
			return this;
		}
		
		/**
		 * addList only acts on the value "cancel". Unlike the other setters, this one returns void
		 * and cannot be chained.
		 */
		public void setType(String type){
			this.type = type;
		}
	}
	
	/**
	 * The constructor creates the dialog and inflates its content at once, so the views exist
	 * before any data is added.
	 */
	public static class Builder{
		BottomVerticalDialog mChoiceDialog;
		private Context mContext;
		private ListView mListView;
		View mView = null;
		LayoutInflater mInflater = null;
		private TextView titleView;
		
		private List<Item> mList;
		private DialogAdapter mAdapter;
		private Item cancelItem;
		private TextView cancelView;
		
		public Builder(Context context){
			this.mContext = context;
			mChoiceDialog = new BottomVerticalDialog(mContext, R.style.ChoiceDialogTheme);
			mInflater = LayoutInflater.from(mContext);
			mView = mInflater.inflate(R.layout.vw_choice_dialog, null);
			// An oversized minimum width makes the content stretch to the widest width the window
			// allows.
			mView.setMinimumWidth(10000);
			mListView = (ListView) mView.findViewById(R.id.lv_choice_dialog);
            titleView = (TextView) mView.findViewById(R.id.title_view);
			cancelView = (TextView) mView.findViewById(R.id.tv_choice_cancel);
			// The adapter reads the builder's mList each time it binds, so it always shows
			// whatever addList assigned last.
			mAdapter = new DialogAdapter(context);
			mChoiceDialog.setContentView(mView);
			mListView.setHeaderDividersEnabled(false);
			initSkin();
		}
		
		private void initSkin(){
			mListView.setDivider(null);
			
			// The cancel view only dismisses the dialog; the item listener is not called.
			cancelView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}

		/**
		 * 设置显示内容
		 * @param list
		 * @param listener
		 * @return
		 */
		public Builder addList(List<Item> list, final OnDialogItemClickListener listener){
			// A null list leaves the earlier rows and click listener untouched.
			if(list == null){
				return this;
			}

			int cancelItemIndex = -1;
			for (int i = 0; i < list.size(); i++) {
				if("cancel".equals(list.get(i).type)){
					cancelItemIndex = i;
					break;
				}
			}

			// 取消按钮存在时，从原列表中删掉添加到cancelItem中，单独处理
			if(cancelItemIndex >= 0 ){
				// This mutates the caller's list: for [A, Cancel, B], mList becomes [A, B] and
				// cancelItem becomes Cancel, so positions 0 and 1 map to A and B.
				cancelItem = list.remove(cancelItemIndex);
			}
			mList = list;
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// id equals the position because getItemId returns it, so the listener gets an
					// index into the list with the cancel item already removed.
					if(listener != null && id >= 0 && id < mList.size()){
						listener.onItemClick((int) id);
					}
					// The dialog dismisses after every row tap, even when no listener was given.
					dismiss();
				}
			});
			return this;
		}

		public BottomVerticalDialog dismiss(){
			if(null != mChoiceDialog){
				mChoiceDialog.dismiss();
			}
			return mChoiceDialog;
		}
		
		public void notifyDataSetChanged(){
			if(mAdapter != null){
				mAdapter.notifyDataSetChanged();
			}
		}
		
		public BottomVerticalDialog show(){
			// 处理取消按钮
			if(cancelItem != null){
				// Without a cancel item, the cancel view keeps the text from its layout.
				cancelView.setText(cancelItem.content);
				// The unset -1 keeps the layout's cancel text colour.
				if(cancelItem.getTextColor() != -1){
					cancelView.setTextColor(cancelItem.getTextColor());
				}
			}
			// The adapter is attached only here, so rows given to addList before show appear when
			// the dialog opens.
			mListView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			// Activity 正在结束时不再弹出
			if(mContext != null && mContext instanceof Activity && ((Activity)mContext).isFinishing()){
				return mChoiceDialog;
			}
			mChoiceDialog.showDialog(0, 0);
			return mChoiceDialog;
		}
		
		/**
		 * A null or empty title hides the title view instead of showing a blank line.
		 */
		public Builder title(String mTitle){
			titleView.setVisibility(
					TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE
					);
			titleView.setText(mTitle);
			return this;
		}
		
		private static class ViewHolder{
			public TextView textView;
			public View line;
			
			public void update(Context context, Item item){
				// A row whose text equals the localized cancel string gets the grey line, and
				// every other row gets the standard separator.
				if(context.getString(R.string.cancel).equals(item.getContent()))
					line.setBackground(context.getResources().getDrawable(
							R.drawable.more_greyline));
				else
					line.setBackground(context.getResources().getDrawable(
							R.drawable.common_horizontal_separator));
				textView.setText(item.getContent());
				if(item.getTextColor() != -1){
					textView.setTextColor(item.getTextColor());
				}else{
					textView.setTextColor(context.getResources().getColor(R.color.main_content_text_color));
				}

				// 默认设置为18dp
				if(item.getTextSize()>0){
					textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,item.getTextSize());
				}else{
					textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
				}
			}
		}
		
		private class DialogAdapter extends BaseAdapter{

			private LayoutInflater mInflater;
			public DialogAdapter(Context context){
				mInflater = LayoutInflater.from(context);
			}
			
			@Override
			public int getCount() {
				return mList != null ? mList.size() : 0;
			}

			@Override
			public Object getItem(int position) {
				return mList.get(position);
			}

			@Override
			public long getItemId(int position) {
				// The position doubles as the id, and the click handler relies on this.
				return position;
			}

			@Override
			public boolean isEnabled(int position)
			{
				return true;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				if(convertView == null){
					convertView = mInflater.inflate(R.layout.vw_dialog_item, null);
					holder = new ViewHolder();
					holder.line = convertView.findViewById(R.id.v_line);
					holder.textView = (TextView) convertView.findViewById(R.id.tv_dialog_item);
					// The selector background is set only when the view is first inflated;
					// recycled views keep it.
					convertView.setBackgroundDrawable(mContext.getResources().getDrawable(
							R.drawable.dialog_album_selected_bg));
					convertView.setTag(holder);
				}else{
					holder = (ViewHolder) convertView.getTag();
				}
				
				// The first row hides its separator. Both branches are needed because a recycled
				// view may arrive with either visibility.
				if(holder != null && holder.line != null)
					if(position == 0)
						holder.line.setVisibility(View.GONE);
					else
						holder.line.setVisibility(View.VISIBLE);
				
				holder.update(mContext, mList.get(position));
				return convertView;
			}
			
		}
	}
}
