/*
 * Builds a modal side drawer that wraps a screen's main content and offers a fixed menu of
 * navigation and app actions. CustomSidebar passes the caller's drawerState to
 * ModalNavigationDrawer, so the caller controls opening and closing, and it renders the caller's
 * drawerContent lambda as the screen behind the drawer. Every menu item first invokes
 * onNavigateBack. It then does one of three things: builds a category-list Intent and passes it to
 * onCategorySelected, starts an activity directly from the composition's Context, or hands off to
 * a UtilTool helper. The header arrow also invokes onNavigateBack.
 */
package com.briratra.labubuwallpaper.view.ui.drawer

import android.content.Intent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.DrawerState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.NavigationDrawerItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.briratra.labubuwallpaper.R
import com.briratra.labubuwallpaper.main.activities.categorylist.CategoryListActivity
import com.briratra.labubuwallpaper.main.activities.inquiry.InquiryActivity
import com.briratra.labubuwallpaper.main.activities.saved.SavedActivity
import com.briratra.labubuwallpaper.system.utils.UtilTool
import com.briratra.labubuwallpaper.system.utils.startActivity
import com.briratra.labubuwallpaper.view.domain.Category
import com.briratra.labubuwallpaper.view.primaryText
import com.briratra.labubuwallpaper.view.secondaryBackground
import com.briratra.labubuwallpaper.view.ui.parts.JJSpacers
import com.briratra.labubuwallpaper.view.ui.parts.JText
import com.briratra.labubuwallpaper.view.ui.parts.JTextStyle

/**
 * categoryDtoList is read only when building the Browse Category intent. Because onNavigateBack is
 * invoked with ?., passing null makes items skip that step and run only their own action. A null
 * drawerContent leaves the area behind the drawer empty.
 */
@Composable
fun CustomSidebar(
  drawerState: DrawerState,
  categoryDtoList: ArrayList<Category>,
  onCategorySelected: (Intent) -> Unit,
  onNavigateBack: (() -> Unit)? = null,
  drawerContent: (@Composable () -> Unit)? = null,
) {
  // This Context is read during composition and captured by every onClick lambda below. It is used
  // for the launch intent, the startActivity extension and all the UtilTool calls.
  val context = LocalContext.current
  // With gesturesEnabled set to true, the user can swipe the drawer open or closed as well as
  // having the caller's drawerState change it.
  ModalNavigationDrawer(
    drawerContent = {
      ModalDrawerSheet(
        modifier = Modifier.requiredWidth(260.dp),
        drawerContainerColor = secondaryBackground,
        drawerContentColor = secondaryBackground
      ) {
        Row(
          horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically
        ) {
          JJSpacers(height = 15.dp)
          // contentDescription is null, so accessibility services give this arrow no label. The
          // clickable modifier comes before size, so the tap target is the 24dp icon itself. With
          // a null onNavigateBack, tapping it does nothing.
          Icon(
            painter = painterResource(id = R.drawable.labubu_view_arrow_left),
            contentDescription = null,
            modifier = Modifier
              .clickable { onNavigateBack?.invoke() }
              .size(24.dp),
            tint = primaryText
          )
          JText(
            modifier = Modifier.padding(16.dp),
            style = JTextStyle.BOLD,
            text = stringResource(R.string.app_name),
            fontSize = 14
          )
        }
        // Separates the arrow-and-title header from the menu items.
        HorizontalDivider()
        // Unlike the other items, this one does not start an activity itself. It builds the intent
        // with CategoryListActivity.launchIntent, carrying the category list, and gives it to
        // onCategorySelected, so the caller decides how to launch it. Each item sets selected to
        // false and uses secondaryBackground for both container colors, so items always match the
        // drawer background.
        NavigationDrawerItem(
          label = { Text("Browse Category") },
          onClick = {
            onNavigateBack?.invoke()
            val intent = CategoryListActivity.launchIntent(context, categoryDtoList)
            onCategorySelected(intent)
          },
          selected = false,
          colors = NavigationDrawerItemDefaults.colors(
            selectedContainerColor = secondaryBackground,
            unselectedContainerColor = secondaryBackground
          )
        )
        // Inquiry and Saved are started through the startActivity extension with only a class, so
        // no extras reach those screens.
        NavigationDrawerItem(
          label = { Text("Inquiry") },
          onClick = {
            onNavigateBack?.invoke()
            context.startActivity(InquiryActivity::class.java)
          },
          selected = false,
          colors = NavigationDrawerItemDefaults.colors(
            selectedContainerColor = secondaryBackground,
            unselectedContainerColor = secondaryBackground
          )
        )
        NavigationDrawerItem(
          label = { Text("Saved") },
          onClick = {
            onNavigateBack?.invoke()
            context.startActivity(SavedActivity::class.java)
          },
          selected = false,
          colors = NavigationDrawerItemDefaults.colors(
            selectedContainerColor = secondaryBackground,
            unselectedContainerColor = secondaryBackground
          )
        )
        // Share, rating, developer page and privacy policy each pass the captured Context to a
        // UtilTool helper. What actually happens for these actions is decided inside those
        // helpers, not here.
        NavigationDrawerItem(
          label = { Text("Share Application") },
          onClick = {
            onNavigateBack?.invoke()
            UtilTool.shareApplication(context)
          },
          selected = false,
          colors = NavigationDrawerItemDefaults.colors(
            selectedContainerColor = secondaryBackground,
            unselectedContainerColor = secondaryBackground
          )
        )
        NavigationDrawerItem(
          label = { Text("Rate this app") },
          onClick = {
            onNavigateBack?.invoke()
            UtilTool.promptAppRating(context)
          },
          selected = false,
          colors = NavigationDrawerItemDefaults.colors(
            selectedContainerColor = secondaryBackground,
            unselectedContainerColor = secondaryBackground
          )
        )
        NavigationDrawerItem(label = { Text("Developer's other Apps") }, onClick = {
          onNavigateBack?.invoke()
          UtilTool.openDeveloperPage(context)
        }, selected = false,
          colors = NavigationDrawerItemDefaults.colors(
            selectedContainerColor = secondaryBackground,
            unselectedContainerColor = secondaryBackground
          )
        )
        NavigationDrawerItem(
          label = { Text("Privacy Policy") },
          onClick = {
            onNavigateBack?.invoke()
            UtilTool.openPrivacyPolicy(context)
          },
          selected = false,
          colors = NavigationDrawerItemDefaults.colors(
            selectedContainerColor = secondaryBackground,
            unselectedContainerColor = secondaryBackground
          )
        )
      }
    },
    drawerState = drawerState,
    gesturesEnabled = true,
    content = { drawerContent?.invoke() },
  )
}
