/*
 * Checks the discharge screen for each section. Each test enters a depth, the dimensions and the
 * fixed S and n, taps calculate and compares the results with hand-worked values. The expected
 * strings are rounded to two decimals with trailing zeros dropped, so 0.50 appears as "0.5" and 5
 * as "5.0".
 */
package com.cylevel.canales

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Discharge by Manning, Q = A^(5/3)·S^(1/2) / (P^(2/3)·n), with S = 0.001 and n = 0.015. */
@RunWith(RobolectricTestRunner::class)
class CaudalTest {
    private fun caudal(tab: Int, vararg section: Pair<Int, String>, depth: String = "1") =
        Calculator(CalcCaudalActivity::class.java, tab)
            .calculate(R.id.et_yn to depth, *section, R.id.et_S to "0.001", R.id.et_n to "0.015")

    @Test
    fun rectangular() {
        // A = 2, P = 4: Q = 2.656, V = 1.33, Fr = 0.42
        val c = caudal(0, R.id.et_b to "2")
        assertEquals("2.66", c.text(R.id.et_Q))
        assertEquals("0.5", c.text(R.id.et_RH))
        // Fr 0.42 is below 1, hence Sub crítico.
        assertEquals("Sub crítico", c.text(R.id.et_tipoFlujo))
    }

    @Test
    fun triangular() {
        // A = (1 + 2)·1²/2 = 1.5, P = √2 + √5 = 3.650: Q = 1.748, Fr = 0.53
        val c = caudal(1, R.id.et_t1 to "1", R.id.et_t2 to "2")
        assertEquals("1.75", c.text(R.id.et_Q))
        assertEquals("1.5", c.text(R.id.et_AH))
        assertEquals("3.65", c.text(R.id.et_PM))
        // Fr = V/√(g·A/T), with V = 1.748/1.5 = 1.165 and T = 3·1 = 3, gives 1.165/√(9.81·0.5) =
        // 0.53.
        assertEquals("0.53", c.text(R.id.et_nFroude))
        assertEquals("Sub crítico", c.text(R.id.et_tipoFlujo))
    }

    @Test
    fun trapezoidal() {
        // A = (2 + 1.5)·1 = 3.5, P = 2 + 2·√3.25 = 5.606, T = 5: Q = 5.390
        val c = caudal(2, R.id.et_b to "2", R.id.et_t to "1.5")
        assertEquals("5.39", c.text(R.id.et_Q))
        assertEquals("5.61", c.text(R.id.et_PM))
        // T = b + 2·t·y = 2 + 3 = 5.
        assertEquals("5.0", c.text(R.id.et_bSup))
    }

    @Test
    fun circular() {
        // Half-full pipe of radius 0.5: A = π·0.5²/2 = 0.393, P = π·0.5 = 1.571, T = 1: Q = 0.329
        val c = caudal(3, R.id.et_R to "0.5", depth = "0.5")
        assertEquals("0.33", c.text(R.id.et_Q))
        assertEquals("0.39", c.text(R.id.et_AH))
        // At half depth the top width is the diameter, 2·0.5.
        assertEquals("1.0", c.text(R.id.et_bSup))
    }
}
