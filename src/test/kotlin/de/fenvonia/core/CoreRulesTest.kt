/*
 * Runs the app core's rules as the app uses them. The dialog, permission and lifecycle tests
 * launch the app through AppTest. They drive it with driver taps, recreate or destroy it through
 * controller, and read backend.state. The adapter tests build a SegmentedAdapter directly and log
 * each observer notification as a string such as "+1,3" for an insert of 3 rows at position 1.
 * Before reading that log they idle the main looper, so notifications posted to it have been
 * delivered.
 */
package de.fenvonia.core

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import de.fenvonia.core.eventbus.rxandroid.AndroidSchedulers
import de.fenvonia.core.eventbus.subscribeWithUiSubscriber
import de.fenvonia.core.lifecycle.ActivityLifecycleObserver
import de.fenvonia.core.navigation.INavigationActivity
import de.fenvonia.core.permission.PermissionUtil
import de.fenvonia.core.segmentation.HeaderAdapterSegment
import de.fenvonia.core.segmentation.SegmentedAdapter
import de.fenvonia.core.segmentation.SimpleAdapterSegment
import de.fenvonia.core.segmentation.data.AdapterItemList
import de.fenvonia.core.segmentation.data.IAdapterDataItem
import de.fenvonia.core.views.StatusDialogFragment
import de.fenvonia.core.views.dialog.state.DialogState
import de.fenvonia.navigation.BaseNavigationActivity
import de.fenvonia.testing.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import rx.Observable
import rx.Subscription
import java.time.Duration
import java.util.concurrent.TimeUnit

/** The rules core's jobs rest on, through the code as the app uses it. */
class CoreRulesTest : AppTest() {

    /**
     * Looks through all fragments and their child fragments, because the dialog may sit below
     * another fragment; single() fails the test if there is none or more than one.
     */
    private fun statusDialog(): StatusDialogFragment {
        // Lists a fragment first and then its descendants, depth first.
        fun Fragment.all(): List<Fragment> = listOf(this) + childFragmentManager.fragments.flatMap { it.all() }
        return (activity as FragmentActivity).supportFragmentManager.fragments.flatMap { it.all() }.filterIsInstance<StatusDialogFragment>().single()
    }

    @Test
    fun dialogStateMachineRunsTheObserversOfEachStepKeepsItsStateAndDismissesOnAForbiddenStep() {
        launch()
        // The login screen's "forgot" action opens the input step of the status dialog.
        driver.tap("onboarding_login")
        driver.tap("login_forget")
        driver.waitForView("input_dialog_edit_text")
        // Saved and restored with the activity: the input step comes back.
        controller.recreate()
        driver.waitForView("input_dialog_edit_text")
        // Checks the restored dialog's title too, not only that an input field is back.
        assertTrue(driver.find("Forgot password?") != null)

        // INPUT -> negative button dismisses; the INPUT -> positive observer (the request) doesn't run.
        driver.type("input_dialog_edit_text", "max@fenvonia.test")
        driver.tap("negativeButton")
        assertNull(driver.find("input_dialog_edit_text"))
        // Only the positive button of the input step sends the reset request, so nothing reached
        // the backend.
        assertEquals(emptyList<String>(), backend.state.passwordResets)

        driver.tap("login_forget")
        driver.type("input_dialog_edit_text", "max@fenvonia.test")
        // This time the request runs and the dialog moves on to its success step.
        driver.tap("positiveButton")
        driver.waitForView("Link sent")
        assertEquals(listOf("max@fenvonia.test"), backend.state.passwordResets)
        // The success step's positive button closes the dialog.
        driver.tap("positiveButton")
        assertNull(driver.find("Link sent"))

        // INPUT -> SUCCESS has no transition: the dialog goes.
        driver.tap("login_forget")
        driver.waitForView("input_dialog_edit_text")
        // Sets the state directly, skipping the buttons, to try a step that no observer allows.
        statusDialog().state = DialogState.SuccessDialogState(R.string.error, "never shown", R.string.util_ok)
        // Gives the dismissal time to happen; the next check shows the success text was never
        // drawn.
        driver.pause(300)
        assertNull(driver.find("input_dialog_edit_text"))
        assertNull(driver.find("never shown"))
    }

    /**
     * A row with no data of its own.
     */
    private class Item : IAdapterDataItem

    /**
     * Every row reports the segment's fixed view type, so types() shows which segment each
     * position belongs to.
     */
    private class Segment(private val type: Int) : SimpleAdapterSegment() {
        fun add(count: Int) = addItems(List(count) { Item() })
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
        override fun getItemViewType(position: Int) = type
    }

    @Test
    fun segmentedListShiftsTheLaterSegmentsOnInsertsAndRemovals() {
        // From the asserted types, the header gives one row of type -1 at position 0.
        val header = HeaderAdapterSegment()
        val current = Segment(1)
        val past = Segment(2)
        val adapter = object : SegmentedAdapter(listOf(header, current, past), null, null) {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(View(parent.context)) {}
            override fun getDefaultItemViewType() = 0
        }
        val events = mutableListOf<String>()
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { events += "+$positionStart,$itemCount" }
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) { events += "-$positionStart,$itemCount" }
        })
        // The view types of all positions, in order; the adapter's last row has the default type
        // 0.
        fun types() = (0 until adapter.itemCount).map { adapter.getItemViewType(it) }
        val main = shadowOf(Looper.getMainLooper())

        // Past is filled first while current is empty, so its rows start at 1 and the event is
        // "+1,3".
        past.add(3)
        // Current also starts at 1; its 2 rows push past to offset 3, giving offsets 0, 1, 3.
        current.add(2)
        main.idle()
        assertEquals(listOf("+1,3", "+1,2"), events)
        assertEquals(listOf(-1, 1, 1, 2, 2, 2, 0), types())
        assertEquals(listOf(0, 1, 3), listOf(header, current, past).map { it.offset })

        // Appends after past's 3 rows: 3 + 3 = 6, hence "+6,1".
        past.add(1)
        // Removes current's 2 rows at 1, and past moves back to offset 1.
        current.clear()
        main.idle()
        assertEquals(listOf("+6,1", "-1,2"), events.drop(2))
        assertEquals(listOf(-1, 2, 2, 2, 2, 0), types())
        assertEquals(listOf(0, 1, 1), listOf(header, current, past).map { it.offset })

        // Empties every segment but keeps the header and the default row. Both empty segments sit
        // right after the one-row header, so the offsets stay 0, 1, 1. The types are read at once,
        // without idling.
        adapter.clear()
        assertEquals(listOf(-1, 0), types())
        assertEquals(listOf(0, 1, 1), listOf(header, current, past).map { it.offset })
    }

    /** A segment over the bookings' item list: a header and a loading row to start with. */
    private class ItemListSegment : SimpleAdapterSegment() {
        /**
         * The list notifies through this segment, and itemCount reads the list's size, so the
         * adapter's positions follow the list.
         */
        val list = AdapterItemList(R.string.error, R.color.error, R.string.error, this)
        override val itemCount get() = list.size
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
        override fun getItemViewType(position: Int) = 1
    }

    @Test
    fun itemListReportsEachRowWhereItLandsOrLeaves() {
        val segment = ItemListSegment()
        // The second segment stays empty, so the list's positions are the adapter's positions.
        val adapter = object : SegmentedAdapter(listOf(segment, Segment(2)), null, null) {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(View(parent.context)) {}
            override fun getDefaultItemViewType() = 0
        }
        val events = mutableListOf<String>()
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { events += "+$positionStart,$itemCount" }
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) { events += "-$positionStart,$itemCount" }
            // Change notices are logged too, as "~start,count".
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) { events += "~$positionStart,$itemCount" }
        })

        segment.list.addItems(List(2) { Item() })   // a page in place of the loading row
        segment.list.addLoadingItem()
        segment.list.removeLoadingItem()
        segment.list.clearAndAddHeader()
        segment.list.createEmptyEntry()
        segment.list.addItems(listOf(Item()))   // in place of the empty row
        segment.list.replace(listOf(Item()))
        shadowOf(Looper.getMainLooper()).idle()
        // Trace: the page replaces the loading row (-1,1 +1,2 ~1,2); the loading row goes in at 3
        // and comes out again; the clear removes header plus two rows (-0,3) and puts the header
        // back. The empty row is inserted, then swapped for the item. replace removes header and
        // item (-0,2) and inserts them anew. Every item insert is followed by a change notice over
        // the same range.
        assertEquals(listOf("-1,1", "+1,2", "~1,2", "+3,1", "~3,1", "-3,1", "-0,3", "+0,1", "+1,1", "~1,1",
            "-1,1", "+1,1", "~1,1", "-0,2", "+0,1", "+1,1", "~1,1"), events)
        // The one extra row is the adapter's default row.
        assertEquals(segment.itemCount + 1, adapter.itemCount)
    }

    @Test
    fun permissionResultsReachTheirOwnCallbackOnceAndDieWithTheActivity() {
        launch()
        // The same PermissionUtil instance the app gets from Koin.
        val permissions = GlobalContext.get().get<PermissionUtil>()
        val results = mutableListOf<String>()
        // Requests camera access with a callback tagged by name and returns the request code the
        // activity passed to the system.
        fun request(name: String): Int {
            permissions.requestPermissions(activity as INavigationActivity, PermissionUtil.cameraPermissions) { results += "$name:$it" }
            return shadowOf(activity).lastRequestedPermission.requestCode
        }
        val camera = arrayOf(Manifest.permission.CAMERA)
        val granted = intArrayOf(PackageManager.PERMISSION_GRANTED)

        val first = request("first")
        // A request while one is open gets an empty result from the system: not granted.
        request("second")
        assertEquals(listOf("second:false"), results)
        // The system's answer to the first request (its permission dialog), then a stray repeat.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", camera)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", granted))
        // A second answer with the same code adds nothing, so a callback is removed once it has
        // been called.
        activity.onRequestPermissionsResult(first, camera, granted)
        assertEquals(listOf("second:false", "first:true"), results)

        val third = request("third")
        // Kept to deliver a result to the destroyed instance.
        val before = activity
        controller.pause().stop().destroy()
        // The destroyed activity's open request has no callback any more, so the count stays at 2.
        before.onRequestPermissionsResult(third, camera, granted)
        assertEquals(2, results.size)
    }

    @Test
    fun looperSchedulerRunsOnTheLooperAfterTheDelayUnlessUnsubscribed() {
        val main = shadowOf(Looper.getMainLooper())
        val ran = mutableListOf<String>()
        // A worker of the scheduler that runs its actions on the main looper.
        val worker = AndroidSchedulers.mainThread.createWorker()
        // Schedules from another thread, so the looper checks inside the actions show where they
        // run.
        val fromBackground = Thread {
            worker.schedule({ ran += "delayed on main: ${Looper.myLooper() == Looper.getMainLooper()}" }, 500, TimeUnit.MILLISECONDS)
            Observable.just("ui").subscribeWithUiSubscriber { ran += "$it on main: ${Looper.myLooper() == Looper.getMainLooper()}" }
        }
        fromBackground.start()
        // Both are queued before the test moves the looper's clock.
        fromBackground.join()
        // At 499 ms only the undelayed UI emission has run.
        main.idleFor(Duration.ofMillis(499))
        assertEquals(listOf("ui on main: true"), ran)
        // One more millisecond reaches the 500 ms delay.
        main.idleFor(Duration.ofMillis(1))
        assertEquals("delayed on main: true", ran.last())

        // Unsubscribing one scheduled action cancels only that action.
        worker.schedule({ ran += "unsubscribed" }, 100, TimeUnit.MILLISECONDS).unsubscribe()
        val other = AndroidSchedulers.mainThread.createWorker()
        // A second worker is not touched when the first one is unsubscribed.
        other.schedule({ ran += "other worker" }, 100, TimeUnit.MILLISECONDS)
        worker.schedule({ ran += "pending" }, 100, TimeUnit.MILLISECONDS)
        // Cancels the pending action; the action scheduled after this never runs either.
        worker.unsubscribe()
        worker.schedule { ran += "after" }
        main.idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("ui on main: true", "delayed on main: true", "other worker"), ran)
    }

    @Test
    fun lifecycleObserverMayUnsubscribeInItsCallbackAndTheNextOneStillHearsIt() {
        launch()
        val lifecycle = (activity as BaseNavigationActivity).activityLifecycle
        val heard = mutableListOf<String>()
        // Only onLowMemory does anything: it records the name and then runs then().
        fun observer(name: String, then: () -> Unit = {}) = object : ActivityLifecycleObserver {
            override fun onCreate(context: Context?, savedInstanceState: Bundle?) {}
            override fun onStart() {}
            override fun onResume() {}
            override fun onPause() {}
            override fun onStop() {}
            override fun onSaveInstanceState(outState: Bundle?) {}
            override fun onDestroy() {}
            override fun onLowMemory() { heard += name; then() }
        }
        // lateinit because the callback needs the Subscription that subscribe itself returns.
        lateinit var first: Subscription
        first = lifecycle.subscribe(observer("first") { first.unsubscribe() })
        lifecycle.subscribe(observer("second"))
        driver.pause(100)
        activity.onLowMemory()
        // Removing the first observer during dispatch does not skip the second.
        assertEquals(listOf("first", "second"), heard)
    }
}
