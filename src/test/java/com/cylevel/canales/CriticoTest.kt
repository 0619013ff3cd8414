/*
 * Checks the critical-depth screen. Each test enters only a discharge and a section, with no slope
 * or roughness, and reads the depth found in et_yn and the flow type.
 */
package com.cylevel.canales

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Critical depth: Q²/g = A³/T, where the Froude number is 1. */
@RunWith(RobolectricTestRunner::class)
class CriticoTest {
    private fun critico(tab: Int, q: String, vararg section: Pair<Int, String>) =
        Calculator(CalcCriticoActivity::class.java, tab).calculate(R.id.et_Q to q, *section)

    @Test
    fun rectangular() {
        // yc = (q²/g)^(1/3) with q = Q/b = 1.5: 0.612
        val c = critico(0, "3", R.id.et_b to "2")
        assertEquals("0.61", c.text(R.id.et_yn))
        assertEquals("1.0", c.text(R.id.et_nFroude))
        assertEquals("Crítico", c.text(R.id.et_tipoFlujo))
    }

    @Test
    fun triangular() {
        // A = 1.5·y², T = 3·y: yc⁵ = 3·Q²/(1.5³·g)
        val c = critico(1, "3", R.id.et_t1 to "1", R.id.et_t2 to "2")
        assertEquals("0.96", c.text(R.id.et_yn))
        assertEquals("Crítico", c.text(R.id.et_tipoFlujo))
        // With t1 = t2 = 1, A = y² and T = 2·y, so yc⁵ = 2·0.5²/9.81 = 0.051 and yc = 0.55.
        assertEquals("0.55", critico(1, "0.5", R.id.et_t1 to "1", R.id.et_t2 to "1").text(R.id.et_yn))
    }

    @Test
    fun trapezoidal() {
        val c = critico(2, "3", R.id.et_b to "2", R.id.et_t to "1.5")
        // With A = (2 + 1.5·y)·y and T = 2 + 3·y, A³/T reaches Q²/g = 0.917 at y = 0.532.
        assertEquals("0.53", c.text(R.id.et_yn))
        assertEquals("Crítico", c.text(R.id.et_tipoFlujo))
    }

    @Test
    fun circular() {
        val c = critico(3, "0.3", R.id.et_R to "0.5")
        // Q²/g = 0.00917, while A³/T is 0.00905 at y = 0.305 and 0.00965 at 0.31, so yc ≈ 0.306.
        assertEquals("0.31", c.text(R.id.et_yn))
        assertEquals("Crítico", c.text(R.id.et_tipoFlujo))
    }
}
