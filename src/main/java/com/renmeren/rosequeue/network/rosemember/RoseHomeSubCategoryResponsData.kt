/*
 * Paged response carrying one subcategory under the "roseTubeSubCategory" key.
 */
package com.renmeren.rosequeue.network.rosemember

import com.google.gson.annotations.SerializedName

class RoseHomeSubCategoryResponsData : GroupResponseData() {
    @SerializedName("roseTubeSubCategory")
    val roseTubeSubCategory: RoseHomeSubCategories? = null
}
