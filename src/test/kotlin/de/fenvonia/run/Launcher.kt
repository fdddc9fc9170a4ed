package de.fenvonia.run

import android.app.Activity
import de.fenvonia.testing.AppDriver
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.backend.BackendServer
import stubs.backend.SntpResponder
import java.io.File
import kotlin.system.exitProcess

/**
 * The start: runs the backend stand-in, then the app in Robolectric from the manifest (its
 * Application, then its launcher activity), and carries out the commands it reads, one a line,
 * from the file named in the system property app.commands or from standard input.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
class AppSession {
    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        AppDriver.prepareDevice(app)
        val launcher = Class.forName("de.fenvonia.navigation.MainActivity").asSubclass(Activity::class.java)
        Robolectric.buildActivity(launcher).setup()
        val driver = AppDriver(app)
        driver.pause(2000)
        println("app started; commands: tap <text or id>, key <label>, type <id> <text>, back, wait <ms>, location <lat> <lng>, dump, shot <file.png>")

        val input = System.getProperty("app.commands")?.let { File(it).bufferedReader() } ?: System.`in`.bufferedReader()
        input.lineSequence().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }.forEach { line ->
            println("> $line")
            val (command, rest) = line.split(Regex("\\s+"), 2).let { it[0] to it.getOrElse(1) { "" } }
            runCatching {
                when (command) {
                    "tap" -> driver.tap(rest)
                    "key" -> driver.key(rest)
                    "type" -> rest.split(Regex("\\s+"), 2).let { driver.type(it[0], it.getOrElse(1) { "" }) }
                    "back" -> driver.back()
                    "wait" -> driver.pause(rest.toLong())
                    "location" -> rest.split(Regex("\\s+")).let { driver.location(it[0].toDouble(), it[1].toDouble()) }
                    "dump" -> println(driver.dump())
                    "shot" -> File(rest).let { driver.shot(it); println("saved ${it.absolutePath}") }
                    else -> println("unknown command: $command")
                }
            }.onFailure { println("failed: ${it.message}") }
        }
    }
}

object Launcher {
    @JvmStatic
    fun main(args: Array<String>) {
        args.firstOrNull()?.let { System.setProperty("app.commands", it) }
        val backend = BackendServer()
        val baseUrl = backend.start()
        val sntp = SntpResponder()
        System.setProperty("fenvonia.backend", baseUrl)
        System.setProperty("fenvonia.ntp", "127.0.0.1:${sntp.start()}")
        val result = JUnitCore().run(AppSession::class.java)
        result.failures.forEach { println(it.trace) }
        sntp.stop()
        backend.stop()
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}
