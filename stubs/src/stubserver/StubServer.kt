// Stand-in for the app's own server, for local runs and tests: serves the agreement links
// and pages, checks and keeps feedback, and pages through a local question bank.
// Binds 127.0.0.1 only. Bank: system property stub.bank (default stubs/data/questions.json);
// pictures come from <bank folder>/pic, agreements from stubs/data/agreements.json and stubs/data/pages.
package stubserver

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Collections
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object StubServer {
    const val DEFAULT_PORT = 18080
    private const val DATA = "stubs/data"
    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private val phoneRe = Regex("^1[3-9]\\d{9}$")
    private val nameRe = Regex("^[\\w-]+\\.[A-Za-z0-9]+$")
    private val feedbackTypes = setOf(1, 2, 3, 99)

    val feedbacks: MutableList<JsonObject> = Collections.synchronizedList(mutableListOf())

    private var server: HttpServer? = null
    private var pool: ExecutorService? = null
    private var base = ""
    private var bank: List<JsonObject> = emptyList()
    private var agreements = JsonArray()
    private var picDir = File(".")

    @JvmStatic @JvmOverloads @Synchronized
    fun start(port: Int = DEFAULT_PORT) {
        if (server != null) return
        val bankFile = File(System.getProperty("stub.bank", "$DATA/questions.json")).absoluteFile
        bank = JsonParser.parseString(bankFile.readText()).asJsonArray.map { it.asJsonObject }
        picDir = File(bankFile.parentFile, "pic")
        agreements = JsonParser.parseString(File("$DATA/agreements.json").readText()).asJsonArray
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        val p = Executors.newFixedThreadPool(4) { r -> Thread(r, "stub-http").apply { isDaemon = true } }
        s.executor = p
        s.createContext("/") { ex -> try { route(ex) } finally { ex.close() } }
        s.start()
        base = "http://127.0.0.1:${s.address.port}"
        server = s
        pool = p
    }

    @JvmStatic @Synchronized
    fun stop() {
        server?.stop(0)
        pool?.shutdownNow()
        server = null
        pool = null
    }

    @JvmStatic
    fun main(args: Array<String>) {
        start(args.getOrNull(0)?.toInt() ?: DEFAULT_PORT)
        println("stub server on $base")
        Thread.currentThread().join()
    }

    private fun route(ex: HttpExchange) {
        val path = ex.requestURI.path
        val get = ex.requestMethod == "GET"
        try {
            when {
                get && path == "/api/agreement/config" -> agreementConfig(ex)
                get && path == "/api/exam/list" -> examList(ex)
                ex.requestMethod == "POST" && path == "/api/feedback/submit" -> feedback(ex)
                get && path.startsWith("/pages/") -> file(ex, File("$DATA/pages"), path.substring(7), "text/html; charset=utf-8")
                get && path.startsWith("/pic/") -> file(ex, picDir, path.substring(5), "image/png")
                else -> send(ex, 404, "text/plain; charset=utf-8", "not found")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            runCatching { send(ex, 500, "text/plain; charset=utf-8", "server error") }
        }
    }

    private fun agreementConfig(ex: HttpExchange) {
        val data = JsonArray()
        for (a in agreements) {
            val o = a.asJsonObject
            data.add(JsonObject().apply {
                add("protocolType", o["protocolType"])
                addProperty("protocolUrl", "$base/pages/${o["page"].asString}")
            })
        }
        json(ex, JsonObject().apply { addProperty("code", 200); add("data", data) })
    }

    private fun feedback(ex: HttpExchange) {
        val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        val o = try { JsonParser.parseString(body) as? JsonObject } catch (e: Exception) { null }
        val problem = if (o == null) "malformed JSON" else checkFeedback(o)
        val reply = JsonObject()
        if (problem == null) {
            feedbacks.add(o!!)
            println("feedback received: $o")
            reply.addProperty("code", 200)
            reply.addProperty("msg", "ok")
        } else {
            reply.addProperty("code", 400)
            reply.addProperty("msg", problem)
        }
        json(ex, reply)
    }

    private fun checkFeedback(o: JsonObject): String? {
        for (f in listOf("appVersion", "deviceId", "content")) if (str(o[f]).isNullOrBlank()) return "$f is blank"
        if (!phoneRe.matches(str(o["phone"]) ?: "")) return "phone is not a valid mobile number"
        val content = str(o["content"])!!
        if (content.codePointCount(0, content.length) > 200) return "content is longer than 200 chars"
        val t = o["feedbackType"]
        val n = if (t != null && t.isJsonPrimitive && t.asJsonPrimitive.isNumber) t.asDouble else Double.NaN
        if (n != Math.floor(n) || n.toInt() !in feedbackTypes) return "feedbackType must be 1, 2, 3 or 99"
        return null
    }

    private fun str(e: JsonElement?): String? =
        if (e != null && e.isJsonPrimitive && e.asJsonPrimitive.isString) e.asString else null

    private fun examList(ex: HttpExchange) {
        val q = query(ex.requestURI.rawQuery)
        val model = q["model"].orEmpty()
        val subject = q["subject"].orEmpty()
        val chapter = q["chapter"].orEmpty()
        val size = q["pageSize"]?.toIntOrNull()
        val page = q["page"]?.toIntOrNull()
        // "rand" shuffles; any other sort (the app sends "null" for plain practice) keeps the bank order.
        val sort = q["sort"].orEmpty()
        val reason = when {
            q["key"].isNullOrBlank() -> "key is required"
            model.isBlank() -> "model is required"
            subject != "1" && subject != "4" -> "unknown subject"
            size == null || size < 1 -> "bad pageSize"
            page == null || page < 1 -> "bad page"
            else -> null
        }
        if (reason != null) {
            json(ex, JsonObject().apply { addProperty("status", 1); addProperty("reason", reason) })
            return
        }
        var hits = bank.filter { b ->
            b["codes"].asJsonArray.any { it.asString == model } && b["subject"].asString == subject &&
                (chapter.isEmpty() || b["chapter"].asString == chapter)
        }
        if (sort == "rand") hits = hits.shuffled()
        val from = (page!! - 1).toLong() * size!!
        val slice = if (from >= hits.size) emptyList() else hits.subList(from.toInt(), minOf(hits.size.toLong(), from + size).toInt())
        val list = JsonArray()
        for (b in slice) list.add(item(b))
        val result = JsonObject().apply { addProperty("total", hits.size); add("list", list) }
        json(ex, JsonObject().apply { addProperty("status", 0); add("result", result) })
    }

    private fun item(b: JsonObject) = JsonObject().apply {
        addProperty("id", b["id"].asInt)
        for (f in listOf("question", "answer", "item1", "item2", "item3", "item4", "explains")) addProperty(f, b[f]?.asString ?: "")
        val pic = b["pic"]?.asString.orEmpty()
        addProperty("pic", if (pic.isEmpty()) "" else "$base/pic/$pic")
    }

    private fun query(raw: String?): Map<String, String> {
        val m = HashMap<String, String>()
        for (part in raw.orEmpty().split('&')) {
            if (part.isEmpty()) continue
            val i = part.indexOf('=')
            val k = URLDecoder.decode(if (i < 0) part else part.substring(0, i), "UTF-8")
            m.putIfAbsent(k, if (i < 0) "" else URLDecoder.decode(part.substring(i + 1), "UTF-8"))
        }
        return m
    }

    private fun file(ex: HttpExchange, dir: File, name: String, type: String) {
        val f = File(dir, name)
        if (!nameRe.matches(name) || !f.isFile) send(ex, 404, "text/plain; charset=utf-8", "not found")
        else send(ex, 200, type, f.readBytes())
    }

    private fun json(ex: HttpExchange, o: JsonObject) = send(ex, 200, "application/json; charset=utf-8", gson.toJson(o))

    private fun send(ex: HttpExchange, status: Int, type: String, body: String) = send(ex, status, type, body.toByteArray(Charsets.UTF_8))

    private fun send(ex: HttpExchange, status: Int, type: String, body: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(status, body.size.toLong())
        ex.responseBody.use { it.write(body) }
    }
}
