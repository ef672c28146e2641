/*
 * Shows the composer's place row: placeholder text until updateViewData receives a
 * LocationAccessory with a title, then that title in the location colour with the delete button,
 * divider and success icon. Tapping the row opens the "/contact/search_poi" route for a result.
 * The delete button puts back the placeholder look and drops the accessory, so getAccessory then
 * returns null.
 */
package com.sina.wbsupergroup.composer.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.AttrRes

import com.sina.wbsupergroup.composer.R
import com.sina.wbsupergroup.composer.send.data.LocationAccessory
import com.sina.weibo.router.Router
import com.sina.weibo.wcff.WeiboContext

class ComposerLocationSelectView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0): AccessoryView<LocationAccessory>(context, attrs, defStyleAttr) {

    private var locationIcon : ImageView? = null
    private var divider: View ? = null
    private var deleteButton  : ImageView? = null
    private var locationName : TextView? = null
    private var locationLayout : LinearLayout? = null
    private var accessory : LocationAccessory? = null
    /**
     * Placeholder text loaded from resources; the delete listener compares the shown text with it
     * to tell whether a place is currently displayed.
     */
    private var defaultText:String = ""

    init {
        initViews()
    }

    private fun initViews() {
        defaultText = context.resources.getString(R.string.location_default_msg)
        LayoutInflater.from(context).inflate(R.layout.composer_location_select_view, this)
        locationIcon = findViewById(R.id.imgLocation)
        divider = findViewById(R.id.line)
        deleteButton = findViewById(R.id.imgDeleteLocation)
        // locationName is only assigned further down, which works because this listener reads it
        // when clicked, after initViews has finished.
        deleteButton!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Only acts when a place is shown. It restores the placeholder look that
                // updateViewData replaced, hiding this button and the divider again.
                if (locationName!!.text != defaultText){
                    locationName!!.text = defaultText
                    locationName!!.setTextColor(resources.getColor(R.color.color_939393))
                    deleteButton!!.visibility = GONE
                    divider!!.visibility = GONE
                    locationIcon!!.setImageResource(R.drawable.compose_locatebutton_ready)
                    accessory = null
                }
            }
        })
        locationName = findViewById(R.id.tvLocationName)
        locationLayout = findViewById(R.id.locationLayout)
        locationLayout!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val context: Context = this@ComposerLocationSelectView.context
                // Navigation needs a WeiboContext; with any other context the tap does nothing.
                if (context is WeiboContext) {
                    Router.Companion.getInstance().build("/contact/search_poi").requestCode(1003).navigation(context as WeiboContext)
                }
            }
        })
    }

    override fun getViewType(): Int {
        return 0
    }

    override fun getAccessory(): LocationAccessory? {
        return accessory
    }

    override fun updateViewData(accessory: LocationAccessory) {
        // Stored before the title check, so an accessory with an empty title is still returned by
        // getAccessory while the view keeps its current look.
        this.accessory = accessory
        if (TextUtils.isEmpty(accessory.poititle)){
            return
        }
        locationName!!.text = accessory.poititle
        locationName!!.setTextColor(getResources().getColor(R.color.color_blue_location))
        // The checks skip resetting visibility when an earlier place is already shown.
        if (deleteButton!!.visibility != VISIBLE) {deleteButton!!.visibility = VISIBLE}
        if (divider!!.visibility != VISIBLE) {divider!!.visibility = VISIBLE}
        locationIcon!!.setImageResource(R.drawable.compose_locatebutton_succeeded)
    }
}
