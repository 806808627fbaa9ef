/*
 * Copies a source's entries into the inherited map, or starts from EmptyExtras, then reads and
 * writes values by typed key.
 */
package app.extras

class MutableExtras : CreationExtras {

    constructor() : this(EmptyExtras)

    constructor(initialExtras: CreationExtras) : super() {
        map.putAll(initialExtras.map)
    }

    @Suppress("UNCHECKED_CAST")
    override operator fun <T> get(key: ExtrasKey<T>): T? = map[key] as T?

    operator fun <T> set(key: ExtrasKey<T>, t: T) {
        map[key] = t
    }
}
