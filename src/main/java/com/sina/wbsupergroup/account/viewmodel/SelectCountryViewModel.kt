/*
 * Loads the country list and reshapes it into cards for a list with a letter sidebar. load runs
 * FetchCountryTask on ConcurrentManager, and the task is handed liveCountryList to write its
 * result into. liveCountryCardlist maps each CountryList through convert into title and country
 * cards: first a "常用" group, then one group per pinyin initial. getIndexInRv then turns a sidebar
 * letter position into an adapter position using the map that convert built.
 */
package com.sina.wbsupergroup.account.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.ViewModel

import com.sina.wbsupergroup.account.R
import com.sina.wbsupergroup.account.models.BaseCountryCard
import com.sina.wbsupergroup.account.models.Country
import com.sina.wbsupergroup.account.models.CountryCard
import com.sina.wbsupergroup.account.models.CountryCardlist
import com.sina.wbsupergroup.account.models.CountryList
import com.sina.wbsupergroup.account.models.TitleCard
import com.sina.wbsupergroup.account.task.FetchCountryTask
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager
import com.sina.weibo.wcfc.utils.Utils

/**
 * 国家数据
 */
class SelectCountryViewModel : ViewModel() {
    /**
     * Written only by FetchCountryTask; it is the sole source for liveCountryCardlist.
     */
    private var liveCountryList: MutableLiveData<CountryList> = MutableLiveData()

    var liveCountryCardlist: LiveData<CountryCardlist>

    init {
        val liveGroupList = liveCountryList.map {
            convert(it)
        }
        liveCountryCardlist = liveGroupList
    }

    /**
     * Walks the 27 buckets in order, adding a TitleCard and then one CountryCard per country, and
     * skips empty buckets. For letter buckets it records the letter in names and the title card's
     * position in ims. Example: a common group of 4 countries fills positions 0 to 4, so if the
     * next non-empty bucket is 'b', ims["B"] is 5.
     */
    private fun convert(countryList: CountryList): CountryCardlist {
        val subCountries = subCountries(countryList.countries)
        var hasGroups = ArrayList<BaseCountryCard>()
        var names = ArrayList<String>()
        var ims = HashMap<String, Int>()
        for (index in subCountries.indices) {
            val countries = subCountries[index]
            if (countries != null && countries.size > 0) {
                //索引
                if (index > 0) {
                    // Turns the lowercase initial into its uppercase letter: for "china", 'c'
                    // minus 'a' is 2, and char 2 plus 65 is 'C'.
                    ims[((countries[0].pinyin[0] - 'a').toChar() + 'A'.toInt()).toString()] = hasGroups.size
                }

                if (index == 0) {
                    hasGroups.add(TitleCard("常用"))
                } else {
                    val key = ((countries[0].pinyin[0] - 'a').toChar() + 'A'.toInt()).toString()
                    hasGroups.add(TitleCard(key))
                    names.add(key)
                }

                countries.forEach {
                    hasGroups.add(CountryCard(it))
                }
            }
        }
        val indexChars = names.toTypedArray()
        return CountryCardlist(hasGroups, ims, indexChars)
    }

    private fun subCountries(countries: List<Country>): Array<ArrayList<Country>?> {
        // Bucket 0 is the common group and buckets 1 to 26 hold initials 'a' to 'z'. Countries
        // with the listed codes appear both in bucket 0 and in their letter bucket.
        val subCountries = arrayOfNulls<ArrayList<Country>>(27)
        subCountries[0] = ArrayList()
        var hasChina = false
        for (index in countries.indices) {
            val country = countries[index]

            if (country.code == "0086") {
                subCountries[0]?.add(0, country)
                hasChina = true
            } else if (country.code == "00852" || country.code == "00853" || country.code == "00886") {
                subCountries[0]?.add(country)
            }

            // Pinyin must be non-empty. Initials outside 'a'..'z' are dropped.
            val pinyinIndex = country.pinyin[0] - 'a' + 1
            if (pinyinIndex in 1..26) {
                if (subCountries[pinyinIndex] == null) {
                    subCountries[pinyinIndex] = ArrayList()
                }
                subCountries[pinyinIndex]?.add(country)
            }
        }
        if (!hasChina) {
            val item = Country()
            item.code = "0086"
            item.name = Utils.getContext().resources.getString(R.string.china_land)
            subCountries[0]?.add(0, item)
        }
        return subCountries
    }

    /**
     * index is a position in indexChars. The method returns -1 when no list has been built yet or
     * the letter has no entry in indexs.
     */
    fun getIndexInRv(index: Int): Int {
        var indexInRv = -1
        if (liveCountryCardlist.value != null) {
            val indexs = liveCountryCardlist.value!!.indexs
            indexInRv = indexs[liveCountryCardlist.value!!.indexChars[index]] ?: -1
        }
        return indexInRv
    }

    fun load() {
        // The task receives the MutableLiveData so it can post the fetched list, which then runs
        // convert.
        val fetchCountryTask = FetchCountryTask(liveCountryList)
        fetchCountryTask.setmParams(*arrayOf(""))
        ConcurrentManager.getInsance().execute(fetchCountryTask)
    }
}
