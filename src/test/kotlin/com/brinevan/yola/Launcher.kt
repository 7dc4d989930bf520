/*
 * Saves a PNG of Home: it launches the app, waits for stores and the store image, then draws the
 * Compose root's Android view into an ARGB bitmap written under target/screens.
 */
package com.brinevan.yola

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.test.onRoot
import java.io.File
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README): the host's part and no more. Starts the stand-in and MainActivity,
 * lets Home load the stores, and saves the screen as target/screens/home.png. Not in the test
 * suite (its name matches no test pattern); run with mvn test -Dtest=Launcher.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launcher : AppTest() {
    @Test fun start() {
        launch()
        until { vm.stores.isNotEmpty() }
        Thread.sleep(1_500); advance(1)   // the stand-in's store image, fetched off the main thread
        // Goes from the semantics root to the Android view behind it; its rootView covers the
        // whole window, so the capture is not just the Compose content.
        val view = (compose.onRoot().fetchSemanticsNode().root as ViewRootForTest).view.rootView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screens/home.png").apply { parentFile?.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
    }
}
