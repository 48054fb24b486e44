/*
 * Stand-in for the S News API, which can't be reached from here: a small HTTP server on 127.0.0.1
 * serving the data in stubs/news.json the way Repository asks for it.
 *   GET /snews/viewset/category         -> {"data": [the categories]}
 *   GET /snews/viewset/news?category=C  -> {"data": [the news of category C, or every news for ALL]}
 */
package stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList

object NewsServer {
    private val store = JsonParser.parseString(File("stubs/news.json").readText()).asJsonObject

    /** The path and query of each request served, in order. */
    val requests = CopyOnWriteArrayList<String>()

    /** The base address of the server, started on a free port at first use. */
    val url: String by lazy {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/snews/viewset/category") { reply(it, store.getAsJsonArray("category")) }
        server.createContext("/snews/viewset/news") { reply(it, news(query(it)["category"])) }
        server.start()
        "http://127.0.0.1:${server.address.port}"
    }

    private fun news(category: String?): JsonArray {
        val all = store.getAsJsonArray("news")
        if (category == "ALL") return all
        val found = JsonArray()
        all.filter { it.asJsonObject.get("Category").asString == category }.forEach { found.add(it) }
        return found
    }

    private fun query(exchange: HttpExchange): Map<String, String> {
        return (exchange.requestURI.rawQuery ?: "").split("&").filter { "=" in it }.associate {
            val (key, value) = it.split("=", limit = 2)
            key to URLDecoder.decode(value, "UTF-8")
        }
    }

    private fun reply(exchange: HttpExchange, data: JsonArray) {
        requests.add(exchange.requestURI.toString())
        val body = JsonObject().apply { add("data", data) }.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }
}
