/*
 * Holds the text of a feedback form as Compose state and submits it to a remote form endpoint. The
 * UI writes the fields through onRequestChanged and onEmailChanged, then calls sendRequest.
 * sendRequest validates both fields, sets isLoading and hands off to performApiCall.
 * performApiCall queues a call through FeedbackServiceClient, and its callback writes the success
 * or error message and clears isLoading.
 */
package com.briratra.labubuwallpaper.main.activities.inquiry

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.briratra.labubuwallpaper.system.Feeback.FeedbackServiceClient
import java.io.IOException
import java.util.regex.Pattern
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class InquiryViewModel : ViewModel() {
    var request: MutableState<String> = mutableStateOf("") // State to store the request text
        private set

    var email: MutableState<String> = mutableStateOf("") // State to store the contact email
        private set


    /**
     * Starts as null and is reset to "" at each sendRequest; it then holds the validation error or
     * the error text from the call.
     */
    var validationMessage: MutableState<String?> = mutableStateOf(null)
        private set

    var successMessage: MutableState<String?> = mutableStateOf(null)
        private set


    /**
     * Set to true just before the call is made, and set back to false by whichever callback
     * completes it.
     */
    var isLoading: MutableState<Boolean> = mutableStateOf(false)

    fun onRequestChanged(newQuery: String) {
        request.value = newQuery
    }


    fun onEmailChanged(newQuery: String) {
        email.value = newQuery
    }


    fun sendRequest(formPath: String) {
        // Reset validation message
        validationMessage.value = ""


        // For example, "ab" has length 2 and fails, so the message is set and the early return
        // leaves isLoading unchanged.
        val inputRequest = request.value.takeIf { it.isNotEmpty() && it.length >= 3 && it.length <= 1000 }
            ?: run {
                validationMessage.value = "Request must be between 3 and 1000 characters."
                return
            }

        // An empty email is accepted and is later sent as "none"; any other value must match
        // isValidEmail.
        val inputEmail = email.value.takeIf { it.isEmpty() || isValidEmail(it) }
            ?: run {
                validationMessage.value = "Please enter a valid email address."
                return
            }

        // Set loading state and make API call
        isLoading.value = true
        viewModelScope.launch {
            try {
                // performApiCall starts its own coroutine and returns at once, so network failures
                // reach onFailure rather than this catch.
                performApiCall(
                    formPath, inputRequest, inputEmail.takeIf { it.isNotEmpty() } ?: "none"
                )
            } catch (e: IOException) {
                validationMessage.value = "Failed to send data: ${e.message}"
            }
        }
    }

    // Helper function for email validation
    private fun isValidEmail(email: String): Boolean {
        return Pattern.compile("[a-zA-Z0-9._-]+@([a-zA-Z0-9-]+\\.)+[a-zA-Z]+").matcher(email).matches()
    }

    private fun performApiCall(path: String, query: String, emailInput: String) {
        viewModelScope.launch {
            // enqueue sends the request asynchronously, and the result arrives in one of the two
            // callbacks below.
            FeedbackServiceClient.api.submitForm(path, query, emailInput)
                .enqueue(object : Callback<Void> {
                    override fun onResponse(call: Call<Void>, response: Response<Void>) {
                        if (response.isSuccessful) {
                            successMessage.value = "Request submitted successfully!"
                        } else {
                            // The error body can only be read once
                            val errorBody = response.errorBody()?.string()
                            println("Error: $errorBody")
                            // You can access the error body if there is additional information
                            validationMessage.value = "Error: $errorBody"
                        }
                        // Both fields are cleared after any server response, success or error.
                        // onFailure keeps them so the user can resend.
                        isLoading.value = false
                        email.value = ""
                        request.value = ""
                    }

                    override fun onFailure(call: Call<Void>, t: Throwable) {
                        // Handle failure, such as network issues
                        validationMessage.value = "Failed to submit form: ${t.message}"
                        isLoading.value = false
                    }
                })
        }
    }

}
