/*
 * Lets the user pick a country from a scrollable card list and returns the choice to the calling
 * activity. onCreate wires a RecyclerView and a LetterIndexBar to SelectCountryViewModel. Each
 * list emitted by the view model replaces the adapter data and the index letters. Touching a
 * letter scrolls to the position the view model maps it to. Tapping a country card returns its
 * code and name through the result intent with RESULT_OK.
 */
package com.sina.wbsupergroup.account

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sina.wbsupergroup.account.adapter.CountryCardlistAdapter
import com.sina.wbsupergroup.account.adapter.OnItemClickListener
import com.sina.wbsupergroup.account.models.BaseCountryCard
import com.sina.wbsupergroup.account.models.Country
import com.sina.wbsupergroup.account.models.CountryCard
import com.sina.wbsupergroup.account.models.CountryCardlist
import com.sina.wbsupergroup.account.viewmodel.SelectCountryViewModel
import com.sina.wbsupergroup.foundation.base.ToolbarBaseActivity
import com.sina.wbsupergroup.foundation.widget.LetterIndexBar

class NewSelectCountryActivity : ToolbarBaseActivity(), LetterIndexBar.OnIndexChangeListener,
    OnItemClickListener {

    private lateinit var viewModel: SelectCountryViewModel

    private lateinit var tvTitle: TextView

    private lateinit var rvCountries: RecyclerView
    private lateinit var mLetterIndexBar: LetterIndexBar

    private lateinit var layoutManager: LinearLayoutManager

    private lateinit var adapter: CountryCardlistAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        rvCountries = findViewById(R.id.lvCountry)
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvCountries.layoutManager = layoutManager
        mLetterIndexBar = findViewById(R.id.libIndex)
        mLetterIndexBar.setIndexChangeListener(this)
        adapter = CountryCardlistAdapter()
        adapter.onItemClickListener = this
        rvCountries.adapter = adapter
        viewModel = ViewModelProvider(this).get(SelectCountryViewModel::class.java)
        // The observer is registered before load() so the list that load produces reaches both the
        // adapter and the index bar; null emissions are skipped.
        viewModel.liveCountryCardlist
            .observe(this, Observer<CountryCardlist> { cardlist ->
                cardlist?.let {
                    adapter.data = it.countryCards
                    mLetterIndexBar.setIndexLetter(it.indexChars)
                }
            })
        viewModel.load()
    }

    companion object {
        /**
         * Callers read the chosen country from the result intent under these keys.
         */
        const val EXTRA_COUNTRY_NAME = "name"
        const val EXTRA_COUNTRY_CODE = "code"
    }

    /**
     * Scrolls only when the mapped position is above 0, so a mapped 0 or a negative value leaves
     * the list where it is. An offset of 0 puts the target card at the top edge.
     */
    override fun onIndexChange(index: Int) {
        if (viewModel.getIndexInRv(index) > 0) {
            layoutManager.scrollToPositionWithOffset(viewModel.getIndexInRv(index), 0)
        }
    }

    /**
     * Cards that are not CountryCard are ignored, so only a real country closes the screen with a
     * result.
     */
    override fun onItemClicked(card: BaseCountryCard) {
        if (card !is CountryCard) {
            return
        }
        val country: Country = card.country
        val data = Intent()
        data.putExtra(EXTRA_COUNTRY_CODE, country.code)
        data.putExtra(EXTRA_COUNTRY_NAME, country.name)
        setResult(RESULT_OK, data)
        finish()
    }

    override fun setupToolbar() {
        super.setupToolbar()
        tvTitle = TextView(this)
        tvTitle.text = getString(R.string.select_country)
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
        tvTitle.gravity = Gravity.CENTER
        tvTitle.setTextColor(resources.getColor(R.color.color_333333))
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the centred title spans the toolbar
        // width.
        val layoutParams = FrameLayout.LayoutParams(-1, -2)
        mToolBar.addContentView(tvTitle, layoutParams)
        mToolBar.setLeftButtonBackgroundResource(R.drawable.title_back)
        mToolBar.setRightButtonVisibility(View.INVISIBLE)
    }

    override fun initContentView(): View {
        val layout = LayoutInflater.from(this).inflate(R.layout.new_select_country_activity, null)
        return layout
    }

    override fun onToolBarRightButtonClick() {

    }

    override fun onToolBarLeftButtonClick() {
        finish()
    }
}
