/*
 * Shared helpers for the Robolectric tests. useServer and Routes.start() point ApiClient at a
 * server and empty the cached credit, idleUntil runs the main looper until a condition holds, and
 * itemsPage and Routes build and serve fixed JSON answers.
 */
package com.dorteren.smartinsta

import android.os.Looper
import okhttp3.HttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.Shadows.shadowOf
import utils.ApiClient
import java.time.Duration
import java.util.concurrent.TimeUnit

/** Points the app at a server, with no cached credit. */
fun useServer(url: String) {
    // Swaps the app's Retrofit instance, so it has to run before the screen under test sends its
    // first request.
    ApiClient.retrofit = ApiClient.build(HttpUrl.get(url))
    MyApplication.credit = ""
}

/** Lets the main looper run until the condition holds (answers arrive on it). */
fun idleUntil(condition: () -> Boolean) {
    // Up to 500 rounds of 50 ms looper time and a 10 ms real sleep. The condition is checked only
    // after an idle, so idleUntil { true } runs exactly one round.
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (condition()) return
        Thread.sleep(10)
    }
    throw AssertionError("condition not met")
}

/** A store page answer with count items and the given last page. */
fun itemsPage(count: Int, lastPage: Int): Pair<Int, String> {
    // itemsPage(2, 3) gives ids 1 and 2 titled P1 and P2 with last_page 3; a count of 0 gives an
    // empty data array.
    val rows = (1..count).joinToString(",") { "{\"id\":$it,\"title\":\"P$it\",\"amount_has_to_pay\":\"900\"}" }
    return 200 to """{"data":[$rows],"meta":{"last_page":$lastPage}}"""
}

/** A mock server that answers each path (with its query, or without) with the code and JSON set for it, after delayMs. */
class Routes : Dispatcher() {
    val answers = HashMap<String, Pair<Int, String>>()
    val paths = ArrayList<String>()
    var delayMs = 0L

    override fun dispatch(request: RecordedRequest): MockResponse {
        val path = request.requestUrl!!.encodedPath()
        paths.add(path)
        // The path with its query (request.path) is looked up first, then the bare path; anything
        // else gets 404 with "{}". paths records only the bare path.
        val (code, body) = answers[request.path] ?: answers[path] ?: (404 to "{}")
        return MockResponse().setResponseCode(code).setBody(body).setBodyDelay(delayMs, TimeUnit.MILLISECONDS)
    }

    fun start(): MockWebServer {
        val server = MockWebServer()
        server.setDispatcher(this)
        server.start()
        // Clears the cached credit as well, through useServer.
        useServer(server.url("/").toString())
        return server
    }
}
