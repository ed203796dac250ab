/*
 * Gson shapes of the paged list answers: rows sit in data, and paging sits in meta, with last_page
 * as the last page number. The defaults let an empty row be built.
 */
package com.dorteren.smartinsta.Model

import com.google.gson.annotations.SerializedName

/** An item of the store; an empty one stands for the loading row. */
class StoreModel(
    var id: Int? = null,
    var title: String? = null,
    var amount_has_to_pay: String? = null,
)

class Data_StoreModel(var data: ArrayList<StoreModel>? = null, var meta: Meta? = null)

class Meta(@SerializedName("last_page") var lastPage: Int? = null)

/** A transaction of the user; an empty one stands for the loading row. */
class TransactionsModel(
    var amount: String? = null,
    var tracking_code: String? = null,
    var status: String? = null,
)

class Data_TransactionsModel(var data: ArrayList<TransactionsModel>? = null, var meta: Meta? = null)
