/*
 * Checks the normal-depth screen. Each test enters a discharge, a section and the fixed S and n,
 * taps calculate and reads the depth found in et_yn.
 */
package com.cylevel.canales

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Normal depth: the depth at which Manning's discharge (S = 0.001, n = 0.015) equals Q. */
@RunWith(RobolectricTestRunner::class)
class NormalTest {
    private fun normal(tab: Int, q: String, vararg section: Pair<Int, String>) =
        Calculator(CalcNormalActivity::class.java, tab)
            .calculate(R.id.et_Q to q, *section, R.id.et_S to "0.001", R.id.et_n to "0.015")

    @Test
    fun rectangular() {
        val c = normal(0, "3", R.id.et_b to "2")
        assertEquals("1.1", c.text(R.id.et_yn))
        assertEquals("Sub crítico", c.text(R.id.et_tipoFlujo))
    }

    @Test
    fun triangular() {
        // At y = 1 this section carries 1.748 (see CaudalTest), and Q grows as y^(8/3), so y =
        // (1.5/1.748)^(3/8) = 0.944.
        assertEquals("0.94", normal(1, "1.5", R.id.et_t1 to "1", R.id.et_t2 to "2").text(R.id.et_yn))
    }

    @Test
    fun trapezoidal() {
        assertEquals("0.74", normal(2, "3", R.id.et_b to "2", R.id.et_t to "1.5").text(R.id.et_yn))
    }

    @Test
    fun circular() {
        // Half full, this pipe carries 0.329 (see CaudalTest), so a flow of 0.3 needs a depth just
        // under the radius.
        assertEquals("0.47", normal(3, "0.3", R.id.et_R to "0.5").text(R.id.et_yn))
    }
}
