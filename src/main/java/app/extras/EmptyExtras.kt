/*
 * Stands for extras with no entries: every lookup returns null.
 */
package app.extras

object EmptyExtras : CreationExtras() {

    override operator fun <T> get(key: ExtrasKey<T>): T? = null

}
