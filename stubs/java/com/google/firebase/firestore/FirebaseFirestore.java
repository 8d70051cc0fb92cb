// Stand-in for the Cloud Firestore Android SDK (not served here): in-process document storage with
// ordered queries, snapshot listeners fired on writes and Tasks completed on the main looper.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One in-process database per JVM. Documents live in memory, keyed by collection path
 * ("data/DownTime/DownCollect") and document id. Nothing is ever deleted: a test wanting empty data
 * uses a collection path no earlier test wrote to.
 */
public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    // collection path -> document id -> data (each data map is replaced on write, never changed)
    private final Map<String, Map<String, Map<String, Object>>> collections = new HashMap<>();
    private final Map<String, List<Query.Registration>> listeners = new HashMap<>();

    private FirebaseFirestore() {
    }

    @NonNull
    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    @NonNull
    public CollectionReference collection(@NonNull String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    synchronized Map<String, Object> read(String collectionPath, String id) {
        Map<String, Map<String, Object>> documents = collections.get(collectionPath);
        return documents == null ? null : documents.get(id);
    }

    synchronized List<QueryDocumentSnapshot> documents(String collectionPath) {
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        Map<String, Map<String, Object>> documents = collections.get(collectionPath);
        if (documents != null) {
            for (Map.Entry<String, Map<String, Object>> entry : documents.entrySet()) {
                result.add(new QueryDocumentSnapshot(entry.getKey(), entry.getValue()));
            }
        }
        return result;
    }

    // Stores the document, then schedules every listener of its collection, so listeners hear of
    // the write before the write's Task completes (as with the SDK's local cache).
    void write(String collectionPath, String id, Map<String, Object> data) {
        List<Query.Registration> toNotify;
        synchronized (this) {
            Map<String, Map<String, Object>> documents = collections.get(collectionPath);
            if (documents == null) {
                documents = new LinkedHashMap<>();
                collections.put(collectionPath, documents);
            }
            documents.put(id, Collections.unmodifiableMap(data));
            List<Query.Registration> registered = listeners.get(collectionPath);
            toNotify = registered == null ? new ArrayList<>() : new ArrayList<>(registered);
        }
        for (Query.Registration registration : toNotify) {
            registration.schedule();
        }
    }

    synchronized void addListener(String collectionPath, Query.Registration registration) {
        List<Query.Registration> registered = listeners.get(collectionPath);
        if (registered == null) {
            registered = new ArrayList<>();
            listeners.put(collectionPath, registered);
        }
        registered.add(registration);
    }

    synchronized void removeListener(String collectionPath, Query.Registration registration) {
        List<Query.Registration> registered = listeners.get(collectionPath);
        if (registered != null) {
            registered.remove(registration);
        }
    }

    static void postToMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    // A Task that completes with result on the main looper, after what is already posted there.
    static <T> Task<T> completeLater(T result) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        postToMain(() -> source.setResult(result));
        return source.getTask();
    }

    // A Map is copied as it is; any other object through its public getters (getX / isX -> "x").
    static Map<String, Object> toMap(Object value) {
        Map<String, Object> data = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                data.put(String.valueOf(entry.getKey()), entry.getValue());
            }
            return new LinkedHashMap<>(data);
        }
        for (Method method : value.getClass().getMethods()) {
            String name = method.getName();
            int prefix;
            if (name.startsWith("get") && name.length() > 3) {
                prefix = 3;
            } else if (name.startsWith("is") && name.length() > 2
                    && (method.getReturnType() == boolean.class || method.getReturnType() == Boolean.class)) {
                prefix = 2;
            } else {
                continue;
            }
            if (method.getParameterCount() != 0 || Modifier.isStatic(method.getModifiers())
                    || method.getDeclaringClass() == Object.class) {
                continue;
            }
            // Leading capitals are lowered, as the SDK does: getUserId -> userId, getURL -> url.
            char[] chars = name.substring(prefix).toCharArray();
            for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
                chars[i] = Character.toLowerCase(chars[i]);
            }
            try {
                data.put(new String(chars), method.invoke(value));
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Could not serialize " + value.getClass().getName(), e);
            }
        }
        return new LinkedHashMap<>(data);
    }

    // Builds the object with its no-arg constructor and sets each field named by a key; keys
    // without a field are skipped.
    static <T> T toObject(Map<String, Object> data, Class<T> valueType) {
        try {
            Constructor<T> constructor = valueType.getDeclaredConstructor();
            constructor.setAccessible(true);
            T object = constructor.newInstance();
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                Field field = findField(valueType, entry.getKey());
                if (field != null) {
                    field.setAccessible(true);
                    field.set(object, convert(entry.getValue(), field.getType(), entry.getKey()));
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize object of class " + valueType.getName(), e);
        }
    }

    private static Field findField(Class<?> type, String name) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equals(name) && !Modifier.isStatic(field.getModifiers())) {
                    return field;
                }
            }
        }
        return null;
    }

    private static Object convert(Object value, Class<?> type, String name) {
        if (value == null) {
            if (type.isPrimitive()) {
                throw new RuntimeException("Could not deserialize null to " + type.getName() + " field " + name);
            }
            return null;
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == int.class || type == Integer.class) {
                return number.intValue();
            } else if (type == long.class || type == Long.class) {
                return number.longValue();
            } else if (type == double.class || type == Double.class) {
                return number.doubleValue();
            } else if (type == float.class || type == Float.class) {
                return number.floatValue();
            } else if (type == short.class || type == Short.class) {
                return number.shortValue();
            } else if (type == byte.class || type == Byte.class) {
                return number.byteValue();
            }
        }
        if ((type == boolean.class && value instanceof Boolean) || type.isInstance(value)) {
            return value;
        }
        throw new RuntimeException("Could not deserialize " + value.getClass().getName()
                + " to " + type.getName() + " field " + name);
    }
}
