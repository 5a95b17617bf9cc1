/*
 * Declares an empty ViewModel that holds state for the saved-files screen.
 */
package com.briratra.labubuwallpaper.main.activities.saved

import androidx.lifecycle.ViewModel

class SavedViewModel : ViewModel()
