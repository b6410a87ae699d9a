/*
 * Runs a three-page onboarding pager built from the OnboardingRow entries, where each selected
 * page repaints the dot indicators and rebinds the next button. Skipping, finishing or merely
 * reaching the last page stores through SharedPreferencesController that onboarding was seen. Back
 * steps to the previous page until the first one, where it leaves the activity.
 */
package br.com.altavo.hipervendas.activities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import br.com.altavo.hipervendas.R
import br.com.altavo.hipervendas.controllers.SharedPreferencesController

class OnboardingActivity : AppCompatActivity(), ViewPager.OnPageChangeListener {

    /**
     * Mirrors the pager's selected index; written only by setCurrentPage and read by
     * onBackPressed.
     */
    private var currentPage: Int = 0
    private lateinit var rows: List<OnboardingRow>
    private lateinit var preferencesController: SharedPreferencesController

    /**
     * Declaration order is page order, because rows is built from values() in onCreate.
     */
    private enum class OnboardingRow(
            @DrawableRes val drawableRes: Int,
            @StringRes val textOne: Int,
            @StringRes val textTwo: Int
    ) {
        ONE(
                R.drawable.ic_onboarding_facaseuspedidosdequalquerlugar_24dp,
                R.string.textview_one_onboarding,
                R.string.textview_two_onboarding
        ),
        TWO(
                R.drawable.ic_onboarding_compartilheseuspedidos_24dp,
                R.string.textview_one_onboardingtwo,
                R.string.textview_two_onboardingtwo
        ),
        THREE(
                R.drawable.ic_onboarding_ganheagilidade,
                R.string.textview_three_onboarding,
                R.string.textview_three_onboardingtwo
        )
    }

    /**
     * Each page object is its own inflated view, so isViewFromObject compares identity and
     * destroyItem removes that same view.
     */
    private class OnboardAdapter(private val rows: List<OnboardingRow>) : PagerAdapter() {
        override fun getCount() = rows.size

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }

        override fun instantiateItem(viewGroup: ViewGroup, position: Int): Any {
            val inflater = LayoutInflater.from(viewGroup.context)
            // Inflated without attaching and then added by hand, so the returned object is the row
            // view itself rather than the container.
            val rootView: View = inflater.inflate(R.layout.row_onboarding, viewGroup, false)
            val row = rows[position]

            setupRowLayout(rootView, row)

            viewGroup.addView(rootView)
            return rootView
        }

        private fun setupRowLayout(rootView: View, row: OnboardingRow) {
            val imageView: ImageView = rootView.findViewById(R.id.profile_image)
            imageView.setImageResource(row.drawableRes)
            val textViewOne: TextView = rootView.findViewById(R.id.textViewOnboardingOne)
            textViewOne.setText(row.textOne)
            val textViewTwo: TextView = rootView.findViewById(R.id.textViewOnboardingTwo)
            textViewTwo.setText(row.textTwo)
        }

        override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
            collection.removeView(view as View)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        preferencesController = SharedPreferencesController(application)

        rows = OnboardingRow.values().toList()

        setContentView(R.layout.activity_onboarding)

        val onboardingViewPager = findViewById<ViewPager>(R.id.onboardingViewPager)
        onboardingViewPager.adapter = OnboardAdapter(rows)
        findViewById<ViewPager>(R.id.onboardingViewPager).addOnPageChangeListener(this)

        findViewById<Button>(R.id.textViewPular).setOnClickListener {
            close()
        }

        // Paints the indicators and button for the starting page, index 0 on a fresh start.
        setCurrentPage(currentPage)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        setCurrentPage(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    /**
     * Rebinds the next button on every call so its listener captures this position; with three
     * rows, position 1 scrolls to 2, while position 2 closes the screen.
     */
    private fun setCurrentPage(position: Int) {
        currentPage = position

        val imageCircleOne = findViewById<ImageView>(R.id.imageCircleOne)
        // Circles are fixed to indices 0, 1 and 2, matching the three rows; a fourth row would
        // have no indicator.
        setCircleStatus(imageCircleOne, position, 0)

        val imageCircleTwo = findViewById<ImageView>(R.id.imageCircleTwo)
        setCircleStatus(imageCircleTwo, position, 1)

        val imageCircleThree = findViewById<ImageView>(R.id.imageCircleThree)
        setCircleStatus(imageCircleThree, position, 2)

        val isLastPage = position == rows.size - 1
        findViewById<Button>(R.id.btnNextPage).setOnClickListener {
            if (!isLastPage) {
                findViewById<ViewPager>(R.id.onboardingViewPager).setCurrentItem(position + 1, true)
            } else {
                close()
            }
        }
        findViewById<Button>(R.id.btnNextPage).text = if (!isLastPage) {
            "Próximo"
        } else {
            "Iniciar"
        }

        // Reaching the last page marks onboarding as viewed even if the user then leaves without
        // tapping the button.
        if (isLastPage) {
            preferencesController.setOnboardingViewed()
        }
    }

    /**
     * Only the circle whose index equals the current position gets the selected drawable; e.g.
     * position 1 highlights the second circle.
     */
    private fun setCircleStatus(imageView: ImageView, currentPosition: Int, enabledPosition: Int) {
        val circleStatus = if (currentPosition == enabledPosition) {
            R.drawable.rounded_cell_selected
        } else {
            R.drawable.rounded_cell
        }
        imageView.setImageResource(circleStatus)
    }

    /**
     * Shared by the skip button and the last-page button, so both paths record onboarding as
     * viewed before finishing.
     */
    private fun close() {
        preferencesController.setOnboardingViewed()
        finish()
    }

    /**
     * On page 0 the default back closes the activity without marking onboarding viewed; elsewhere
     * it scrolls back one page, and the resulting page selection updates currentPage.
     */
    override fun onBackPressed() {
        if (currentPage == 0) {
            super.onBackPressed()
        } else {
            findViewById<ViewPager>(R.id.onboardingViewPager).setCurrentItem(currentPage - 1, true)
        }
    }
}
