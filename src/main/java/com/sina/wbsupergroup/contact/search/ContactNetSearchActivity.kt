/*
 * Shows a titled screen that hosts a ContactSearchFragment set up with the "/search/users" path,
 * and hands a picked user back to its caller as an "@name " mention. onCreate stores the "keyword"
 * extra in the companion's shared keyword before initView builds the fragment, so the value is
 * already set when the fragment is created. When a CardContactView item is clicked, onItemClick
 * ends the activity with RESULT_OK and puts the mention in the "contact" extra.
 */
package com.sina.wbsupergroup.contact.search

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.contact.cardlist.ContactSearchFragment
import com.sina.wbsupergroup.contact.view.CardContactView
import com.sina.wbsupergroup.foundation.base.ProjectTitleActivity

class ContactNetSearchActivity : ProjectTitleActivity(), CardContactView.ItemClickListener {

    companion object {
        /**
         * Lives in the companion object, so one value is shared by every instance; each onCreate
         * overwrites it, and a second instance replaces the first one's keyword.
         */
        var keyword = ""
    }

    private fun initView() {
        titleTv.text = "网络搜索"
        titleTv.textSize = 16f
        titleTv.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        rightTv.visibility = View.GONE
        val data = Bundle()
        // These two entries become the fragment's arguments and choose its request path and
        // container id.
        data.putString("apipath", "/search/users")
        data.putString("container_id", "contact_search_net")
        val fragment: Fragment = ContactSearchFragment()
        fragment.arguments = data
        val transaction = supportFragmentManager.beginTransaction()
        // replace, not add, so any fragment already in R.id.container is swapped out instead of
        // stacked.
        transaction.replace(R.id.container, fragment).commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        keyword = intent.getStringExtra("keyword")
        setContentView(R.layout.activity_contact_net_search_ly)
        initView()
    }

    override fun onItemClick(name: String) {
        val intent = Intent()
        // For example, the name "alice" gives "@alice ", with a trailing space after the name.
        val contact = "@$name "
        intent.putExtra("contact", contact)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
