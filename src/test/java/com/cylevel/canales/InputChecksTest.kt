/*
 * Runs all sixteen fragments, four per screen, through the checks made before calculating. Empty
 * fields or a lone dot must raise Datos incompletos, editing any field must hide the results, and
 * out-of-range circular inputs must raise Datos invalidos. eachFragment builds each fragment's
 * valid input by passing its tab's entry in sections to its screen's lambda.
 */
package com.cylevel.canales

import android.widget.Button
import android.widget.EditText
import com.cylevel.canales.Activities.CalcResaltoActivity
import com.cylevel.canales.Calculator.Companion.dialogTitle
import com.cylevel.canales.Calculator.Companion.latestDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The checks every calculator fragment makes before it calculates. */
@RunWith(RobolectricTestRunner::class)
class InputChecksTest {
    /**
     * Indexed by tab: rectangular, triangular, trapezoidal, circular.
     */
    private val sections = listOf(
        listOf(R.id.et_b to "2"),
        listOf(R.id.et_t1 to "1", R.id.et_t2 to "2"),
        listOf(R.id.et_b to "2", R.id.et_t to "1"),
        listOf(R.id.et_R to "0.5"),
    )

    /** Each calculator screen with the valid inputs of its four fragments. */
    private val screens = listOf(
        CalcCaudalActivity::class.java to { s: List<Pair<Int, String>> -> listOf(R.id.et_yn to "0.3") + s + manning },
        CalcNormalActivity::class.java to { s: List<Pair<Int, String>> -> listOf(R.id.et_Q to "0.3") + s + manning },
        CalcCriticoActivity::class.java to { s: List<Pair<Int, String>> -> listOf(R.id.et_Q to "0.3") + s },
        CalcResaltoActivity::class.java to { s: List<Pair<Int, String>> -> listOf(R.id.et_Q to "0.3") + s + (R.id.et_y to "0.9") },
    )
    /**
     * These are the fixed slope and roughness for the two screens that use Manning's formula.
     */
    private val manning get() = listOf(R.id.et_S to "0.001", R.id.et_n to "0.015")

    private fun eachFragment(block: (Calculator, List<Pair<Int, String>>) -> Unit) {
        for ((screen, inputs) in screens) for (tab in 0..3) block(Calculator(screen, tab), inputs(sections[tab]))
    }

    private fun assertIncompleteDialog(c: Calculator) {
        assertEquals("Datos incompletos", dialogTitle())
        assertFalse(c.resultsShown())
        latestDialog()!!.findViewById<Button>(R.id.dialogDismiss_button)!!.performClick()
        assertFalse(latestDialog()!!.isShowing)
        // Without this reset, getLatestDialog would keep returning this dismissed dialog, and the
        // next check would read its title.
        ShadowDialog.reset()
    }

    @Test
    fun anEmptyFieldOrALoneDotShowsTheIncompleteDataDialog() {
        eachFragment { c, inputs ->
            c.calculate()
            assertIncompleteDialog(c)
            // For the rectangular discharge fragment, et_yn, et_b and et_S get valid values and
            // et_n gets ".".
            c.calculate(*inputs.dropLast(1).toTypedArray(), inputs.last().first to ".")
            assertIncompleteDialog(c)
        }
    }

    @Test
    fun editingAnyInputHidesTheResultsAgain() {
        eachFragment { c, inputs ->
            for ((id, _) in inputs) {
                // Sets every field again, which undoes the digit appended in the last pass, so
                // each pass starts from shown results.
                c.calculate(*inputs.toTypedArray())
                // Null means no dialog has appeared since the last reset.
                assertNull(dialogTitle())
                assertTrue(c.resultsShown())
                (c.view(id) as EditText).append("1")
                assertFalse(c.resultsShown())
            }
        }
    }

    @Test
    fun aCircularDepthAboveTheDiameterOrAFlowBeyondThePipeIsInvalid() {
        val c = Calculator(CalcCaudalActivity::class.java, 3)
            .calculate(R.id.et_yn to "1.2", R.id.et_R to "0.5", R.id.et_S to "0.001", R.id.et_n to "0.015")
        assertEquals("Datos invalidos", dialogTitle())
        assertEquals("", c.text(R.id.et_Q))
        // Cleared so that the next title can only come from the normal-depth screen.
        ShadowDialog.reset()
        // Full, this pipe carries 0.66; at most, a little below full, 0.71.
        val normal = Calculator(CalcNormalActivity::class.java, 3)
            .calculate(R.id.et_Q to "1", R.id.et_R to "0.5", R.id.et_S to "0.001", R.id.et_n to "0.015")
        // Q = 1 exceeds the 0.71 this pipe can carry, so no depth gives it and et_yn stays empty.
        assertEquals("Datos invalidos", dialogTitle())
        assertEquals("", normal.text(R.id.et_yn))
    }
}
