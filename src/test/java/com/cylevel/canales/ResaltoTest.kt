/*
 * Checks the hydraulic-jump screen. Each test enters a discharge, a section and one known depth,
 * taps calculate and compares the conjugate depths, critical depth and jump figures with
 * hand-worked values. A given depth below critical is taken as y1, and the last test gives one
 * above critical.
 */
package com.cylevel.canales

import com.cylevel.canales.Activities.CalcResaltoActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Hydraulic jump: the conjugate depths carry the same specific force A·ycg + Q²/(g·A); the
 * critical depth is where that force is least.
 */
@RunWith(RobolectricTestRunner::class)
class ResaltoTest {
    private fun resalto(tab: Int, q: String, y: String, vararg section: Pair<Int, String>) =
        Calculator(CalcResaltoActivity::class.java, tab).calculate(R.id.et_Q to q, *section, R.id.et_y to y)

    @Test
    fun rectangular() {
        // Bélanger: Fr1 = 5.354, y2 = 0.2·(√(1 + 8·Fr1²) − 1)/2 = 1.418
        val c = resalto(0, "3", "0.2", R.id.et_b to "2")
        assertEquals("0.2", c.text(R.id.et_y1))
        assertEquals("5.35", c.text(R.id.et_Fr1))
        assertEquals("1.42", c.text(R.id.et_y2))
        // The critical depth equals the one CriticoTest finds for the same Q and section, here and
        // in the three tests below.
        assertEquals("0.61", c.text(R.id.et_ycr))
        // y2 − y1 = 1.418 − 0.2 = 1.218.
        assertEquals("1.22", c.text(R.id.et_hresalto))
    }

    @Test
    fun triangular() {
        val c = resalto(1, "3", "0.5", R.id.et_t1 to "1", R.id.et_t2 to "2")
        assertEquals("1.66", c.text(R.id.et_y2))
        assertEquals("0.96", c.text(R.id.et_ycr))
    }

    @Test
    fun trapezoidal() {
        val c = resalto(2, "3", "0.2", R.id.et_b to "2", R.id.et_t to "1.5")
        assertEquals("1.08", c.text(R.id.et_y2))
        assertEquals("0.53", c.text(R.id.et_ycr))
    }

    @Test
    fun circular() {
        val c = resalto(3, "0.3", "0.15", R.id.et_R to "0.5")
        assertEquals("0.56", c.text(R.id.et_y2))
        assertEquals("0.31", c.text(R.id.et_ycr))
    }

    @Test
    fun subcriticalDepthGivenIsTakenAsY2AndY1IsFoundBelowCritical() {
        val rect = resalto(0, "3", "1.2", R.id.et_b to "2")
        assertEquals("1.2", rect.text(R.id.et_y2))
        // Fr2 = 1.25/√(9.81·1.2) = 0.364, so y1 = 1.2·(√(1 + 8·0.364²) − 1)/2 = 0.26.
        assertEquals("0.26", rect.text(R.id.et_y1))
        assertEquals("0.57", resalto(1, "3", "1.5", R.id.et_t1 to "1", R.id.et_t2 to "2").text(R.id.et_y1))
        assertEquals("0.19", resalto(2, "3", "1.2", R.id.et_b to "2", R.id.et_t to "1").text(R.id.et_y1))
        assertEquals("0.14", resalto(3, "0.3", "0.6", R.id.et_R to "0.5").text(R.id.et_y1))
    }
}
