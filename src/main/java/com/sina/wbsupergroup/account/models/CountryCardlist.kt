/*
 * Serializable bundle of the card list together with its index map and index strings.
 */
package com.sina.wbsupergroup.account.models

import java.io.Serializable

class CountryCardlist(var countryCards: List<BaseCountryCard>,
                      var indexs: HashMap<String, Int>,
                      var indexChars: Array<String>) : Serializable
