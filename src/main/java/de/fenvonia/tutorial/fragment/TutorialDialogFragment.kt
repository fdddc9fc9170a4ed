package de.fenvonia.tutorial.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import de.fenvonia.aping.model.search.rentalobject.RentalObject
import de.fenvonia.core.fragments.FullScreenDialogFragment
import de.fenvonia.core.util.collapse
import de.fenvonia.core.util.expand
import de.fenvonia.core.util.flipBy
import de.fenvonia.core.util.setLimitedOnClickListener
import de.fenvonia.core.views.LottieTutorialView
import de.fenvonia.core.views.ToolbarView
import de.fenvonia.tutorial.R
import de.fenvonia.tutorial.fragment.model.TutorialSlide
import de.fenvonia.tutorial.fragment.model.TutorialSlideType
import de.fenvonia.tutorial.listeners.OnSwipeTouchListener

import org.koin.android.ext.android.inject

import timber.log.Timber

/**
 * Full screen slide show with tutorial content.
 */
internal class TutorialDialogFragment : FullScreenDialogFragment(R.layout.fragment_tutorial) {

    private val chevronAnimationDuration by lazy { resources.getInteger(R.integer.anim_medium_duration).toLong() }

    private val viewModel by inject<TutorialViewModel>()

    private var slidesType: TutorialSlideType? = null
    private var slides = emptyArray<TutorialSlide>()
    private var bike: RentalObject? = null

    private var currentSlide: Int = 0
    private val inflatedInformationViews = ArrayList<View>(4)
    private var informationVisible = false

    private var tutorialStringFormatter: TutorialStringFormatter? = null

    // The views of fragment_tutorial and item_tutorial_information, looked up in the given view.
    private val View.toolbar: ToolbarView get() = findViewById(R.id.toolbar)
    private val View.swipe_container: View get() = findViewById(R.id.swipe_container)
    private val View.tutorial_slide_back: View get() = findViewById(R.id.tutorial_slide_back)
    private val View.tutorial_slide_next: TextView get() = findViewById(R.id.tutorial_slide_next)
    private val View.tutorial_slide_button_container: View get() = findViewById(R.id.tutorial_slide_button_container)
    private val View.tutorial_slide_button_divider: View get() = findViewById(R.id.tutorial_slide_button_divider)
    private val View.tutorial_slide_counter: SlideCounterView get() = findViewById(R.id.tutorial_slide_counter)
    private val View.tutorial_slide_title: TextView get() = findViewById(R.id.tutorial_slide_title)
    private val View.tutorial_slide_description: TextView get() = findViewById(R.id.tutorial_slide_description)
    private val View.tutorial_slide_lottie: LottieTutorialView get() = findViewById(R.id.tutorial_slide_lottie)
    private val View.tutorial_slide_scroll_container: ScrollView get() = findViewById(R.id.tutorial_slide_scroll_container)
    private val View.tutorial_slide_information_group: View get() = findViewById(R.id.tutorial_slide_information_group)
    private val View.tutorial_slide_information_button: View get() = findViewById(R.id.tutorial_slide_information_button)
    private val View.tutorial_slide_information_animation_container: View get() = findViewById(R.id.tutorial_slide_information_animation_container)
    private val View.tutorial_slide_information_content: ViewGroup get() = findViewById(R.id.tutorial_slide_information_content)
    private val View.tutorial_information_description: TextView get() = findViewById(R.id.tutorial_information_description)

    override fun onCreate(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            // The type is stored by enum ordinal; an unknown or missing ordinal (default -1)
            // leaves slidesType null and no slides load.
            TutorialSlideType.values().getOrNull(savedInstanceState.getInt(SAVED_INSTANCE_TYPE, -1))?.let {
                slidesType = it
            }
            // Negative saved positions are reset to 0; larger values are clamped later by
            // showSlide.
            currentSlide = savedInstanceState.getInt(SAVED_INSTANCE_SLIDE, 0)
                .let { if (it <= 0) 0 else it }
            bike = savedInstanceState.getParcelable(SAVED_INSTANCE_BIKE)
            informationVisible = savedInstanceState.getBoolean(SAVED_INSTANCE_INFORMATION, false)
        } else {
            arguments?.getInt(BUNDLE_TYPE)
                ?.let { index -> TutorialSlideType.values().getOrNull(index) }
                ?.let { type -> slidesType = type }
            bike = arguments?.let { bundle ->
                bundle.getParcelable(BUNDLE_BIKE)
            }
        }
        // Slides load only when both a context and a type exist; otherwise the array stays empty
        // and onViewCreated shows the error state.
        context?.let { context -> slidesType?.let { slides = viewModel.getSlides(context, it) } }

        // Built before super.onCreate so the formatter exists once views are created; the bike may
        // be null.
        tutorialStringFormatter = TutorialStringFormatter(bike, resources)
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val toolbar: ToolbarView = requireView().toolbar
        val title = slidesType
            ?.let { type ->
                val bikeName = bike?.name ?: resources.getString(R.string.bike)
                resources.getString(type.title, bikeName)
            }
            ?: resources.getString(R.string.help)
        toolbar.setCurrentTitle(title)


        // Without slides every index into the array would fail, so the error layout is shown and
        // no listeners are attached.
        if (slides.isEmpty()) {
            Timber.e(IllegalArgumentException("No slides loaded for ${slidesType?.name}"))
            showError()
            return
        }

        createSlideCounter()
        slidesType?.lottieResource?.let { requireView().tutorial_slide_lottie.setAnimation(it) }

        // Display defined start slide. Also force updates even if selection was not changed.
        showSlide(currentSlide, forceUpdate = true)

        requireView().toolbar.run {
            setOnBackPressedListener {
                dismiss()
            }
        }

        requireView().tutorial_slide_back.setLimitedOnClickListener {
            showSlide(currentSlide - 1)
        }

        requireView().tutorial_slide_next.setLimitedOnClickListener {
            // The last slide's next button closes the dialog instead of advancing; showSlide would
            // clamp it to the same slide anyway.
            if (currentSlide == slides.size - 1) {
                dismiss()
            } else {
                showSlide(currentSlide + 1)
            }
        }

        requireView().tutorial_slide_information_group.setOnTouchListener(OnTutorialInformationGroupClickListener())
        requireView().tutorial_slide_lottie.setOnTouchListener(OnTutorialLottieSwipeWithClickListener())
        // We want all swipe container children to support swipes anywhere on the screen. This should apply to slides that
        // do not have a (long) scroll view or lottie. (E.g if the lottie's are currently in error state and not visible)
        requireView().swipe_container.setOnTouchListener(OnTutorialSwipeListener())

        // Restores the expanded information panel without animation, with the chevron already
        // flipped.
        if (informationVisible) {
            requireView().tutorial_slide_information_button.rotationX = 180f
            requireView().tutorial_slide_information_animation_container.visibility = View.VISIBLE
        }
    }

    private fun createSlideCounter() {
        requireView().tutorial_slide_counter.run {
            setSlideCounterItems(slides.size)
            setOnSlideCounterClickListener { position -> showSlide(position) }
        }
    }

    /**
     * Show the given slide.
     *
     * @param newSlide The position to show.
     * @param forceUpdate If the view should be updated even if the same slide was already active.
     */
    private fun showSlide(newSlide: Int, forceUpdate: Boolean = false) {
        val maxSlidePosition = slides.size - 1
        // Clamps out-of-range positions, e.g. with 4 slides, -1 becomes 0 and 4 becomes 3, so
        // swipes and buttons at either end stay on the edge slide.
        currentSlide = when {
            newSlide < 0 -> 0
            newSlide >= slides.size -> maxSlidePosition
            else -> newSlide
        }

        requireView().tutorial_slide_back.run {
            visibility = if (currentSlide == 0) View.INVISIBLE else View.VISIBLE
        }
        requireView().tutorial_slide_next.run {
            text = getText(if (currentSlide == maxSlidePosition) R.string.tutorial_got_it else R.string.tutorial_continue)
        }
        requireView().tutorial_slide_scroll_container.run {
            scrollTo(0, 0)
        }
        showCurrentSlideContent()
        // The counter receives the clamped position, so a swipe past either end settles it on the
        // edge slide again.
        requireView().tutorial_slide_counter.setActiveSlidePosition(currentSlide, forceUpdate)
    }

    /**
     * Shows the content of the current slide. Depending on which slide is active the previous slide might be necessary to
     * provide enough info to show lottie (i.e. where the animation should start).
     */
    private fun showCurrentSlideContent() {
        val slide = slides[currentSlide]
        requireView().tutorial_slide_title.text = slide.title

        // On the first slide there is no previous slide, so the animation start bound is null.
        val previousSlide = slides.getOrNull(currentSlide - 1)
        // The previous slide's end value will always be the current slides animation start frame
        requireView().tutorial_slide_lottie.setAnimationBounds(previousSlide?.animationEnd, slide.animationEnd)

        val formattedDescription = tutorialStringFormatter?.format(slide.description)
        requireView().tutorial_slide_description.text = formattedDescription

        // Children are removed before re-adding so cached rows can be attached again without
        // already having a parent.
        requireView().tutorial_slide_information_content.removeAllViews()
        slide.furtherInformation.forEach { information -> addInformationContent(information) }
        requireView().tutorial_slide_information_group.visibility =
            if (slide.furtherInformation.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun addInformationContent(information: String) {
        // Inflated rows are cached and reused across slides: when the container holds fewer
        // children than the cache, the row at that index is reused, otherwise a new row is
        // inflated and appended, so the cache only grows to the largest information count seen.
        val informationView = if (requireView().tutorial_slide_information_content.childCount >= inflatedInformationViews.size) {
            val layoutInflater = LayoutInflater.from(context)
            val inflatedView = layoutInflater.inflate(
                R.layout.item_tutorial_information,
                requireView().tutorial_slide_information_content, false
            )
            inflatedInformationViews.add(inflatedView)
            inflatedView
        } else {
            inflatedInformationViews[requireView().tutorial_slide_information_content.childCount]
        }
        informationView.tutorial_information_description.text = information
        requireView().tutorial_slide_information_content.addView(informationView)
    }

    private fun showError() {
        requireView().tutorial_slide_description.setText(R.string.error_unknown)

        requireView().run {
            tutorial_slide_title.setText(R.string.error)
            tutorial_slide_button_divider.visibility = View.INVISIBLE
            tutorial_slide_button_container.visibility = View.INVISIBLE
            tutorial_slide_information_animation_container.visibility = View.INVISIBLE
            tutorial_slide_information_group.visibility = View.INVISIBLE

            val lottiePadding = this@TutorialDialogFragment.resources.getDimensionPixelSize(R.dimen.base_space_x8)
            tutorial_slide_lottie.setPadding(lottiePadding, 0, lottiePadding, 0)
            tutorial_slide_lottie.setToError()
        }
    }

    private fun updateInformation() {
        // Stops any running expand or collapse before toggling so two animations do not fight over
        // the same container.
        requireView().tutorial_slide_information_animation_container.clearAnimation()

        informationVisible = !informationVisible
        if (informationVisible) {
            requireView().tutorial_slide_information_animation_container.expand()
            requireView().tutorial_slide_information_button.flipBy(180f, chevronAnimationDuration)
        } else {
            requireView().tutorial_slide_information_animation_container.collapse()
            requireView().tutorial_slide_information_button.flipBy(180f, chevronAnimationDuration)
        }
    }

    /**
     * Keys differ from the argument keys; onCreate reads these only when a saved state exists.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(SAVED_INSTANCE_SLIDE, currentSlide)
        slidesType?.let { outState.putInt(SAVED_INSTANCE_TYPE, it.ordinal) }
        outState.putParcelable(SAVED_INSTANCE_BIKE, bike)
        outState.putBoolean(SAVED_INSTANCE_INFORMATION, informationVisible)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        tutorialStringFormatter = null
        super.onDestroy()
    }

    override fun onDismiss(dialog: DialogInterface) {
        requireView().tutorial_slide_counter.resetSelection()
        super.onDismiss(dialog)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cached rows belong to the destroyed view hierarchy, so they are dropped and inflated
        // again for the next view.
        inflatedInformationViews.clear()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // make show call only if manager state is not saved and manager is not destroyed
        if (!manager.isDestroyed && !manager.isStateSaved) {
            super.show(manager, tag)
        }
    }

    override fun getTrackingName(): String = "bike_help"

    /**
     * Swipe listener that will allow swiping between tutorial slides.
     */
    internal open inner class OnTutorialSwipeListener : OnSwipeTouchListener() {
        override fun onSwipeLeft() {
            showSlide(currentSlide + 1)
            // Scrolling is allowed again after a swipe since onMove disabled it during the
            // gesture.
            requireView().tutorial_slide_scroll_container.requestDisallowInterceptTouchEvent(false)
        }

        override fun onSwipeRight() {
            showSlide(currentSlide - 1)
            requireView().tutorial_slide_scroll_container.requestDisallowInterceptTouchEvent(false)
        }

        override fun onMove(fromX: Float, toX: Float) {
            // Skips the counter animation for a position past the slide count.
            if (currentSlide > slides.size) {
                return
            }

            // Disable scrolling to prevent conflicting scroll and swipe movements.
            requireView().tutorial_slide_scroll_container.requestDisallowInterceptTouchEvent(true)

            requireView().tutorial_slide_counter.animateMove(fromX, toX, currentSlide)
        }

        override fun onNoSwipeDetected() {
            requireView().tutorial_slide_counter.setActiveSlidePosition(currentSlide)
            // Enable scrolling since no swipe was detected.
            requireView().tutorial_slide_scroll_container.requestDisallowInterceptTouchEvent(false)
        }
    }

    /**
     * Swipe listener that will allow swiping between tutorial slides on the lottie view and also replay the
     * animation on click.
     */
    internal inner class OnTutorialLottieSwipeWithClickListener : OnTutorialSwipeListener() {
        override fun onClickDetected() {
            requireView().tutorial_slide_lottie.replay()
        }
    }

    /**
     * A tap on the information group toggles the panel, while a swipe on it still changes slides.
     */
    inner class OnTutorialInformationGroupClickListener : OnTutorialSwipeListener() {
        override fun onClickDetected() {
            updateInformation()
        }
    }

    companion object {
        private const val BUNDLE_TYPE = "tutorial.fragment.slides.type"
        private const val BUNDLE_BIKE = "tutorial.bottomsheet.bike"
        private const val SAVED_INSTANCE_SLIDE = "tutorial.instance.slide"
        private const val SAVED_INSTANCE_TYPE = "tutorial.instance.type"
        private const val SAVED_INSTANCE_BIKE = "tutorial.instance.bike"
        private const val SAVED_INSTANCE_INFORMATION = "tutorial.instance.information"

        /**
         * Displays the slides in full screen mode. Use the extra params [tutorialSlideType] to
         * control which type of slides should be used and which information to insert into the
         * title / and or description.
         *
         * @param tutorialSlideType A defined type with resource ID's for data that should be used in the slide description, title or list.
         * @param bike Optional bike object to provide bike names in title.
         */
        fun show(fragmentManager: FragmentManager, tutorialSlideType: TutorialSlideType, bike: RentalObject?) {
            val fragment = TutorialDialogFragment()
            // Save the resource data to arguments
            val arguments = Bundle()
            bike?.let { arguments.putParcelable(BUNDLE_BIKE, it) }
            // The type is passed as its ordinal, so the enum order must match between writing and
            // reading.
            arguments.putInt(BUNDLE_TYPE, tutorialSlideType.ordinal)
            fragment.arguments = arguments
            fragment.show(fragmentManager, "TutorialDialog")
        }
    }

}
