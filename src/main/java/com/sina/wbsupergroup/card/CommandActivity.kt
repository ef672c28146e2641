/*
 * Opens as a transparent page that reads a JSON array of egg cards from the launching URI's
 * page_eggs query parameter and picks one egg at random. If that egg's type is rain and its url is
 * non-empty, the url is posted as an EggsEvent on the shared bus, and the page then closes itself.
 */
package com.sina.wbsupergroup.card

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import com.sina.wbsupergroup.card.event.EggsEvent
import com.sina.wbsupergroup.foundation.base.AbstractActivity
import com.sina.wbsupergroup.foundation.bus.BusProvider
import com.sina.wbsupergroup.sdk.model.EggCard
import org.json.JSONArray
import org.json.JSONException
import java.util.Random

class CommandActivity : AbstractActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSwipeBackEnable(false)
        window.decorView.background = ColorDrawable(Color.TRANSPARENT)
        val eggs: List<EggCard>? =
            intent?.data?.getQueryParameter("page_eggs")?.let { eggsString ->
                val eggList = ArrayList<EggCard>()
                // Text that is not a JSON array closes the page; entries that are not objects are
                // skipped.
                val list = try {
                    JSONArray(eggsString)
                } catch (e: JSONException) {
                    finish()
                    // Because let is inline, this return leaves onCreate itself, so none of the
                    // code below runs.
                    return
                }
                for (i in 0 until list.length()) {
                    val obj = list.optJSONObject(i)
                    if (obj != null) {
                        eggList.add(EggCard(obj))
                    }
                }
                eggList
            }
        if (eggs.isNullOrEmpty()) {
            return
        }
        // nextInt(size) returns a value from 0 up to size minus one, so a list of three eggs gives
        // index 0, 1 or 2.
        val egg = eggs[Random().nextInt(eggs.size)]
        if (egg.type == "rain") {
            egg.url?.let {
                if (it.isNotEmpty()) {
                    val event = EggsEvent(it)
                    // The post runs on this thread's looper 100 ms later, which is after finish()
                    // below has already run.
                    Handler().postDelayed({
                        BusProvider.getInstance().post(event)
                    }, 100)
                }
            }
        }
        finish()
    }
}
