package de.fenvonia.run

import android.Manifest
import android.content.pm.PackageManager
import de.fenvonia.testing.AppTest
import org.junit.Test
import org.junit.runner.JUnitCore
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import kotlin.system.exitProcess

/**
 * The start: runs the backend stand-in, then the app in Robolectric from the manifest (its
 * Application, then its launcher activity), as the tests do, and carries out the commands it
 * reads, one a line, from the file named in the system property app.commands or from standard
 * input.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppSession : AppTest() {
    @Test
    fun run() {
        // A new device with a camera flash: the app asks for each permission itself, and the person answers.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true)
        launch()
        println("app started; commands: tap <text or id>, touch <x> <y>, swipe <x1> <y1> <x2> <y2>, key <label>, type <id> <text>, " +
            "back, wait <ms>, qr <text>, permission allow|deny, location <lat> <lng>, location off, dump, shot <file.png>")

        val input = System.getProperty("app.commands")?.let { File(it).bufferedReader() } ?: System.`in`.bufferedReader()
        // Blank lines and lines starting with # are skipped, so command files can carry comments.
        input.lineSequence().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }.forEach { line ->
            println("> $line")
            // This splits off only the first word. The rest keeps its inner spaces, so tap and key
            // targets may contain them. A one-word line gets an empty rest.
            val (command, rest) = line.split(Regex("\\s+"), 2).let { it[0] to it.getOrElse(1) { "" } }
            // A failing command, such as one with missing coordinates or a number that does not
            // parse, is reported and the session goes on with the next line.
            runCatching {
                when (command) {
                    "tap" -> driver.tap(rest)
                    "touch" -> rest.split(Regex("\\s+")).let { driver.touch(it[0].toFloat(), it[1].toFloat()) }
                    "swipe" -> rest.split(Regex("\\s+")).map { it.toFloat() }.let { driver.swipe(it[0], it[1], it[2], it[3]) }
                    "key" -> driver.key(rest)
                    "type" -> rest.split(Regex("\\s+"), 2).let { driver.type(it[0], it.getOrElse(1) { "" }) }
                    "back" -> driver.back()
                    "wait" -> driver.pause(rest.toLong())
                    "qr" -> driver.qr(rest)
                    "permission" -> driver.permission(mapOf("allow" to true, "deny" to false)[rest] ?: error("permission allow or deny"))
                    "location" -> if (rest == "off") driver.locationOff() else rest.split(Regex("\\s+")).let { driver.location(it[0].toDouble(), it[1].toDouble()) }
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
        // The first argument, if any, is taken as the command file. Without one, commands come
        // from standard input.
        args.firstOrNull()?.let { System.setProperty("app.commands", it) }
        // Running through JUnitCore gives the session the same Robolectric setup and backend as
        // the tests.
        val result = JUnitCore().run(AppSession::class.java)
        result.failures.forEach { println(it.trace) }
        // The exit status is 0 only when the session finished without a failure.
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}
