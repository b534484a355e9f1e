/*
 * Its one field is what hidden-category checks compare with a stream's categoryId.
 */
package com.devcoder.devplayer.models

/** A category of streams, as CategoryRepository gives it. */
class CategoryModel {
    var categoryId: String? = null
}
