/*
 * Holds four values of independent types, with value-based equality, hashing and a tuple-style
 * string form.
 */
package app.image

class Quad<A, B, C, D>(
    val a: A,
    val b: B,
    val c: C,
    val d: D,
) {
    override fun toString(): String {
        return "($a, $b, $c, $d)"
    }

    override fun equals(other: Any?): Boolean {
        // Only the four values are compared, using ==, which treats two nulls as equal; type
        // arguments play no part.
        return this === other || other is Quad<*, *, *, *> && a == other.a && b == other.b && c == other.c && d == other.d
    }

    override fun hashCode(): Int {
        // A null field hashes as 0, so equal Quads always hash alike.
        var result = a?.hashCode() ?: 0
        result = 31 * result + (b?.hashCode() ?: 0)
        result = 31 * result + (c?.hashCode() ?: 0)
        result = 31 * result + (d?.hashCode() ?: 0)
        return result
    }
}
