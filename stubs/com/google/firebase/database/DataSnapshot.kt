// Stand-in for the Firebase Realtime Database client: a node of the tree; an object's children are
// its keys, and a leaf keeps its JSON type.
package com.google.firebase.database

/**
 * Whole numbers may stay Integer here. Firebase's getValue gives Long.
 */
class DataSnapshot(val key: String?, val value: Any?) {
    val children: Iterable<DataSnapshot>
        get() = (value as? Map<*, *>)?.map { (k, v) -> DataSnapshot(k.toString(), v) } ?: emptyList()
}
