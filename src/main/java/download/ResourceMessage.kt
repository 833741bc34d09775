/*
 * Holds an integer resource id together with any number of arguments.
 */
package download

class ResourceMessage(
    val resId: Int,
    vararg val args: Any
)
