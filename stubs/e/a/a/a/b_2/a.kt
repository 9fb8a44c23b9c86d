// Stand-in for the HandlePathOz library's single-uri listener (see e.a.a.a.a).
package e.a.a.a.b_2

import e.a.a.a.d.a as PathOz

interface a {
    /** Gets the resolved path, or the error that stopped the resolving. */
    fun r(pathOz: PathOz, t: Throwable?)
}
