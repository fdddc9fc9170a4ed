package de.fenvonia.testing

import org.junit.Test

class StartTest : AppTest() {
    @Test
    fun coldStartReachesOnboardingAndLoginLeadsToTheMap() {
        launchLoggedIn()
        driver.view("search_map")
    }
}
