/*
 * responseBodyConverter looks up one Gson adapter for the declared type and returns one of two
 * converters; both read the whole body as a string and close it in finally. The envelope path
 * hands the text to unwrap, which checks the code, picks the payload and maps it with the adapter;
 * every parse failure becomes an ApiException with PARSE_ERROR.
 */
package com.belrefen.http;

import com.belrefen.http.api.ResultCodes;
import com.belrefen.http.bean.BaseData;
import com.belrefen.http.callback.ApiException;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Turns a response into the bean a service declares. ResponseBody services get the raw body
 * (Retrofit's own converter). BaseData beans map the whole envelope. Any other bean is the "data"
 * (or gateway "result") of a {code,message,data} or {status,ret,data} envelope; an envelope whose
 * code is not a success code ends the call with an ApiException carrying code and message.
 */
final class EnvelopeConverterFactory extends Converter.Factory {

    private final Gson gson;

    private EnvelopeConverterFactory(Gson gson) {
        this.gson = gson;
    }

    static EnvelopeConverterFactory create() {
        return new EnvelopeConverterFactory(new Gson());
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
            Retrofit retrofit) {
        final TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        Class<?> raw = TypeToken.get(type).getRawType();
        // Subclasses count too: a bean extending BaseData skips unwrapping, so a failing code
        // reaches the caller as a normal value, not as an error.
        if (BaseData.class.isAssignableFrom(raw)) {
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody value) throws IOException {
                    try {
                        return adapter.fromJson(value.string());
                    } catch (RuntimeException e) {
                        throw new ApiException(ResultCodes.PARSE_ERROR, "unparsable response");
                    } finally {
                        value.close();
                    }
                }
            };
        }
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                try {
                    return unwrap(value.string(), adapter);
                } finally {
                    value.close();
                }
            }
        };
    }

    private Object unwrap(String text, TypeAdapter<?> adapter) throws IOException {
        JsonElement root;
        try {
            root = JsonParser.parseString(text);
        } catch (RuntimeException e) {
            throw new ApiException(ResultCodes.PARSE_ERROR, "unparsable response");
        }
        // A bare array or primitive carries no code, so it maps straight to the bean; for example
        // [1,2] fills a List<Integer>.
        if (!root.isJsonObject()) {
            try {
                return adapter.fromJsonTree(root);
            } catch (RuntimeException e) {
                throw new ApiException(ResultCodes.PARSE_ERROR, "unparsable response");
            }
        }
        JsonObject envelope = root.getAsJsonObject();
        // code wins over status; with neither, or a non-number, the code is PARSE_ERROR (-2),
        // which fails the call. Example: {"status":100,"ret":"ok"} gives 100, a success.
        int code = intOf(envelope, "code", intOf(envelope, "status", ResultCodes.PARSE_ERROR));
        String message = stringOf(envelope, "message", stringOf(envelope, "ret", ""));
        if (!ResultCodes.isSuccess(code)) {
            throw new ApiException(code, message);
        }
        JsonElement data = envelope.has("data") ? envelope.get("data") : envelope.get("result");
        // A payload sent as a JSON string is parsed again: the string {"a":1} becomes an object,
        // while plain text such as done stays a string.
        if (data != null && data.isJsonPrimitive() && data.getAsJsonPrimitive().isString()) {
            String inner = data.getAsString().trim();
            if (inner.startsWith("{") || inner.startsWith("[")) {
                try {
                    data = JsonParser.parseString(inner);
                } catch (RuntimeException ignored) {
                    // kept as the plain string
                }
            }
        }
        // An absent or null payload becomes {}, so object beans come back with default fields; a
        // list bean then fails to map and raises PARSE_ERROR.
        if (data == null || data.isJsonNull()) {
            data = new JsonObject();
        }
        try {
            return adapter.fromJsonTree(data);
        } catch (RuntimeException e) {
            // Keeps the server's message, since the envelope itself succeeded.
            throw new ApiException(ResultCodes.PARSE_ERROR, message);
        }
    }

    private static int intOf(JsonObject o, String key, int fallback) {
        JsonElement e = o.get(key);
        // Objects, arrays and JSON null fall back; a string such as "100" parses to 100, while
        // "abc" throws and falls back too.
        if (e == null || !e.isJsonPrimitive()) {
            return fallback;
        }
        try {
            return e.getAsInt();
        } catch (RuntimeException ex) {
            return fallback;
        }
    }

    private static String stringOf(JsonObject o, String key, String fallback) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return fallback;
        }
        // An object or array sent as the message is kept as its JSON text.
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}
