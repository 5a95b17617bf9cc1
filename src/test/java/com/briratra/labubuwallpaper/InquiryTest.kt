/*
 * Tests the inquiry form. A valid request is posted to AppTestSupport.servers and the fields
 * clear, an empty email is sent as "none", bad input is refused without posting, and a server
 * error is shown. The servers record each submission as a map from keys to values and answer with
 * formStatus. Because formStatus is shared across the whole run, it is reset to 200 before and
 * after each test.
 */
package com.briratra.labubuwallpaper

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.briratra.labubuwallpaper.AppTestSupport.click
import com.briratra.labubuwallpaper.AppTestSupport.servers
import com.briratra.labubuwallpaper.AppTestSupport.texts
import com.briratra.labubuwallpaper.AppTestSupport.waitFor
import com.briratra.labubuwallpaper.main.activities.inquiry.InquiryActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InquiryTest {
    /**
     * The keys under which the servers record the request text and the email.
     */
    private val requestKey = "entry.1429246650"
    private val emailKey = "entry.55871537"
    private lateinit var activity: InquiryActivity

    @Before
    fun openInquiry() {
        activity = AppTestSupport.start(InquiryActivity::class.java).get()
        // The form is ready once two nodes accept SetText.
        waitFor("the form") { fields().size == 2 }
        servers.formStatus = 200
    }

    @After
    fun restoreForm() {
        servers.formStatus = 200
    }

    private fun fields() = AppTestSupport.nodes().filter { SemanticsActions.SetText in it.config }

    private fun fieldTexts() = fields().map { it.config.getOrNull(SemanticsProperties.EditableText)?.text.orEmpty() }

    private fun send(request: String, email: String) {
        // The request goes into the first field and the email into the second, in the order
        // nodes() lists them.
        fields()[0].config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(request))
        fields()[1].config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(email))
        // Lets the new texts reach the screen state before Send reads them.
        AppTestSupport.idle()
        click(activity.getString(R.string.inquiry_send))
    }

    @Test
    fun aValidRequestReachesTheFormAndTheFieldsAreCleared() {
        val before = servers.formSubmissions.size
        // The email mixes case, dots, digits and a hyphen, and it is still accepted.
        send("Labubu in a raincoat, please", "Fan.2@mail-1.Example.org")
        waitFor("the success message") { texts().contains("Request submitted successfully!") }
        assertEquals(before + 1, servers.formSubmissions.size)
        val submission = servers.formSubmissions.last()
        assertEquals("Labubu in a raincoat, please", submission[requestKey])
        assertEquals("Fan.2@mail-1.Example.org", submission[emailKey])
        // Every submission also carries "usp" set to "pp_url".
        assertEquals("pp_url", submission["usp"])
        assertEquals(listOf("", ""), fieldTexts())
    }

    @Test
    fun anEmptyEmailIsSentAsNone() {
        send("Winter Labubu", "")
        waitFor("the success message") { texts().contains("Request submitted successfully!") }
        assertEquals("none", servers.formSubmissions.last()[emailKey])
    }

    @Test
    fun aShortRequestOrAMalformedEmailIsRefusedAndNothingIsSent() {
        val before = servers.formSubmissions.size
        send("ab", "")
        // "ab" has two characters, below the minimum of 3.
        waitFor("the length message") { texts().contains("Request must be between 3 and 1000 characters.") }
        // "fan@example" has an @ but is still refused as an email.
        send("A long enough request", "fan@example")
        waitFor("the email message") { texts().contains("Please enter a valid email address.") }
        // Gives any stray request 500 ms to arrive before the submission count is checked.
        AppTestSupport.idle(500)
        assertEquals(before, servers.formSubmissions.size)
        // A refused request keeps the typed texts in the fields.
        assertEquals(listOf("A long enough request", "fan@example"), fieldTexts())
    }

    @Test
    fun aFormThatAnswersAnErrorShowsTheErrorMessage() {
        servers.formStatus = 500
        send("Pastel Labubu", "fan@example.com")
        waitFor("the error message") { texts().any { it.startsWith("Error: ") } }
    }
}
