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

/** Points the app at a server, with no cached credit. */
fun useServer(url: String) {
    ApiClient.retrofit = ApiClient.build(HttpUrl.get(url))
    MyApplication.credit = ""
}

/** Lets the main looper run until the condition holds (answers arrive on it). */
fun idleUntil(condition: () -> Boolean) {
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (condition()) return
        Thread.sleep(10)
    }
    throw AssertionError("condition not met")
}

/** A mock server that answers each path (with its query, or without) with the code and JSON set for it. */
class Routes : Dispatcher() {
    val answers = HashMap<String, Pair<Int, String>>()
    val paths = ArrayList<String>()

    override fun dispatch(request: RecordedRequest): MockResponse {
        val path = request.requestUrl!!.encodedPath()
        paths.add(path)
        val (code, body) = answers[request.path] ?: answers[path] ?: (404 to "{}")
        return MockResponse().setResponseCode(code).setBody(body)
    }

    fun start(): MockWebServer {
        val server = MockWebServer()
        server.setDispatcher(this)
        server.start()
        useServer(server.url("/").toString())
        return server
    }
}
