// Stand-in for the verification backend that the SDK calls over HTTP (APIService,
// APIServiceOptional and the face-authentication calls), which can't be had here. It keeps every
// session in memory and listens on 127.0.0.1 only; the SDK is pointed at it with the JVM property
// gallaza.baseUrl. Admin calls of its own: POST stub/sessions (body: what the session offers, see
// Offer) answers a new token, and GET stub/sessions/{token} shows what the session recorded.
// Run: main(port); in tests: BackendServer.start() on a free port, baseUrl, createSession, session, stop.
package backend

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonEncodingException
import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap

class BackendServer private constructor(private val http: HttpServer) {
    private val sessions = ConcurrentHashMap<String, Session>()
    private val endpoints = Endpoints(this)

    /** The base URL to hand to the SDK, ending with "/". */
    val baseUrl: String get() = "http://127.0.0.1:${http.address.port}/"

    /** Creates a token whose session offers [offer] (keys as in [Offer]); answers the token. */
    fun createSession(offer: Map<String, Any?> = emptyMap()): String {
        val session = Session(Offer(offer))
        sessions[session.token] = session
        return session.token
    }

    /** The session of [token], with what it has recorded. */
    fun session(token: String?): Session? = token?.let { sessions[it] }

    fun stop() = http.stop(0)

    private fun handle(exchange: HttpExchange) {
        val (status, answer) = try {
            200 to synchronized(this) { endpoints.answer(read(exchange)) }
        } catch (e: HttpError) {
            e.status to mapOf("identifier" to e.identifier, "message" to e.message)
        } catch (e: JsonEncodingException) {
            400 to mapOf("identifier" to "BAD_REQUEST", "message" to "malformed JSON: ${e.message}")
        } catch (e: JsonDataException) {
            400 to mapOf("identifier" to "BAD_REQUEST", "message" to "malformed JSON: ${e.message}")
        } catch (e: RuntimeException) {
            500 to mapOf("message" to e.toString())
        }
        val bytes = json.toJson(answer).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    @Suppress("UNCHECKED_CAST")
    private fun read(exchange: HttpExchange): Request {
        val uri = exchange.requestURI
        val query = uri.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
        val text = exchange.requestBody.use { it.readBytes() }.decodeToString()
        val body = if (text.isBlank()) emptyMap() else json.fromJson(text) as? Map<String, Any?> ?: bad("the body is not a JSON object")
        return Request(
            method = exchange.requestMethod,
            path = uri.path.trim('/'),
            query = query,
            bearer = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim(),
            body = body,
        )
    }

    companion object {
        /** The JVM property that points the SDK's Retrofit factories at another base URL. */
        const val BASE_URL_PROPERTY = "gallaza.baseUrl"

        private val json = Moshi.Builder().build().adapter(Any::class.java).serializeNulls()

        /** Starts a server on 127.0.0.1:[port]; port 0 takes a free one. */
        fun start(port: Int = 0): BackendServer {
            val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
            val server = BackendServer(http)
            http.createContext("/") { server.handle(it) }
            http.start()
            return server
        }

        @JvmStatic
        fun main(args: Array<String>) {
            val server = start(args.firstOrNull()?.toInt() ?: 8080)
            println("Backend stand-in listening at ${server.baseUrl} (SDK: -D$BASE_URL_PROPERTY=${server.baseUrl})")
            Thread.currentThread().join()
        }
    }
}
