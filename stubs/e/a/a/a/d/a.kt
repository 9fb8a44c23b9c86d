// Stand-in for the HandlePathOz library's result (see e.a.a.a.a): b is the resolved file path.
package e.a.a.a.d

class a(@JvmField val b: String)
