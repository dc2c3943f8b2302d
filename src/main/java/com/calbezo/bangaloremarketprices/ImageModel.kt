/*
 * Holds one list row's name, rate text and drawable resource id. The plural properties wrap the
 * singular fields, and unset names or rates read as the text "null".
 */
package com.calbezo.bangaloremarketprices

class ImageModel {
    var name: String? = null
    var rate: String? = null

    // Declare Variables
    var image_drawable = 0

    var names: String
        get() = name.toString()
        set(name) {
            this.name = name
        }
    var rates: String
        get() = rate.toString()
        set(rate) {
            this.rate = rate
        }
    var image_drawables: Int
        get() = image_drawable
        set(image_drawable) {
            this.image_drawable = image_drawable
        }
}
