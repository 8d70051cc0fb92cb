// Stand-in for the Cloud Firestore Android SDK (not served here): a query over one in-process
// collection, ordered by fields, read once or listened to.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Documents of one collection, ordered by the orderBy fields and then by document id. As in
 * Firestore, a document lacking an orderBy field is left out.
 */
public class Query {
    public enum Direction {
        ASCENDING,
        DESCENDING
    }

    final FirebaseFirestore firestore;
    final String collectionPath;
    private final List<String> orderFields;
    private final List<Direction> orderDirections;

    Query(FirebaseFirestore firestore, String collectionPath, List<String> orderFields,
            List<Direction> orderDirections) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.orderFields = orderFields;
        this.orderDirections = orderDirections;
    }

    @NonNull
    public Query orderBy(@NonNull String field, @NonNull Direction direction) {
        List<String> fields = new ArrayList<>(orderFields);
        List<Direction> directions = new ArrayList<>(orderDirections);
        fields.add(field);
        directions.add(direction);
        return new Query(firestore, collectionPath, fields, directions);
    }

    // Reads the documents now; the Task completes on the main looper. All documents come as ADDED
    // changes, as in a first snapshot.
    @NonNull
    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> documents = run();
        return FirebaseFirestore.completeLater(
                new QuerySnapshot(documents, changes(Collections.emptyList(), documents)));
    }

    // The listener hears, on the main looper, one snapshot with every current document, then one
    // after each write to the collection that changed this query's result.
    @NonNull
    public ListenerRegistration addSnapshotListener(@NonNull MetadataChanges metadataChanges,
            @NonNull EventListener<QuerySnapshot> listener) {
        Registration registration = new Registration(listener);
        firestore.addListener(collectionPath, registration);
        registration.schedule();
        return registration;
    }

    private List<QueryDocumentSnapshot> run() {
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        for (QueryDocumentSnapshot document : firestore.documents(collectionPath)) {
            if (document.data.keySet().containsAll(orderFields)) {
                result.add(document);
            }
        }
        result.sort(this::compare);
        return result;
    }

    private int compare(DocumentSnapshot a, DocumentSnapshot b) {
        for (int i = 0; i < orderFields.size(); i++) {
            String field = orderFields.get(i);
            int c = compareValues(a.data.get(field), b.data.get(field));
            if (c != 0) {
                return orderDirections.get(i) == Direction.DESCENDING ? -c : c;
            }
        }
        // Ties go by document id, in the direction of the last orderBy.
        int c = a.getId().compareTo(b.getId());
        boolean descending = !orderDirections.isEmpty()
                && orderDirections.get(orderDirections.size() - 1) == Direction.DESCENDING;
        return descending ? -c : c;
    }

    // Firestore's order of types: null, booleans, numbers, dates, strings, anything else.
    private static int compareValues(Object a, Object b) {
        int c = Integer.compare(typeOrder(a), typeOrder(b));
        if (c != 0 || a == null) {
            return c;
        }
        if (a instanceof Boolean) {
            return ((Boolean) a).compareTo((Boolean) b);
        } else if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        } else if (a instanceof Date) {
            return ((Date) a).compareTo((Date) b);
        } else if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    private static int typeOrder(Object value) {
        if (value == null) {
            return 0;
        } else if (value instanceof Boolean) {
            return 1;
        } else if (value instanceof Number) {
            return 2;
        } else if (value instanceof Date) {
            return 3;
        } else if (value instanceof String) {
            return 4;
        }
        return 5;
    }

    // The changes that turn the ordered result before into the one now: removals, additions, then
    // modifications. Each index is taken in the list as the earlier changes left it, which is how
    // a listener applies them one by one.
    private List<DocumentChange> changes(List<QueryDocumentSnapshot> before,
            List<QueryDocumentSnapshot> now) {
        Map<String, QueryDocumentSnapshot> beforeById = new HashMap<>();
        for (QueryDocumentSnapshot document : before) {
            beforeById.put(document.getId(), document);
        }
        Map<String, QueryDocumentSnapshot> nowById = new HashMap<>();
        for (QueryDocumentSnapshot document : now) {
            nowById.put(document.getId(), document);
        }
        List<QueryDocumentSnapshot> tracker = new ArrayList<>(before);
        List<DocumentChange> changes = new ArrayList<>();
        for (QueryDocumentSnapshot document : before) {
            if (!nowById.containsKey(document.getId())) {
                int oldIndex = indexOf(tracker, document.getId());
                tracker.remove(oldIndex);
                changes.add(new DocumentChange(document, DocumentChange.Type.REMOVED, oldIndex, -1));
            }
        }
        for (QueryDocumentSnapshot document : now) {
            if (!beforeById.containsKey(document.getId())) {
                int newIndex = insert(tracker, document);
                changes.add(new DocumentChange(document, DocumentChange.Type.ADDED, -1, newIndex));
            }
        }
        for (QueryDocumentSnapshot document : now) {
            QueryDocumentSnapshot old = beforeById.get(document.getId());
            if (old != null && !old.data.equals(document.data)) {
                int oldIndex = indexOf(tracker, document.getId());
                tracker.remove(oldIndex);
                int newIndex = insert(tracker, document);
                changes.add(new DocumentChange(document, DocumentChange.Type.MODIFIED, oldIndex, newIndex));
            }
        }
        return changes;
    }

    private static int indexOf(List<QueryDocumentSnapshot> documents, String id) {
        for (int i = 0; i < documents.size(); i++) {
            if (documents.get(i).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    // Inserts before the first document that sorts after it; the list stays ordered.
    private int insert(List<QueryDocumentSnapshot> documents, QueryDocumentSnapshot document) {
        int index = 0;
        while (index < documents.size() && compare(documents.get(index), document) < 0) {
            index++;
        }
        documents.add(index, document);
        return index;
    }

    /**
     * One snapshot listener. It keeps the result it last delivered and, when scheduled, delivers
     * the changes since then on the main looper (none after remove()).
     */
    final class Registration implements ListenerRegistration {
        private final EventListener<QuerySnapshot> listener;
        private List<QueryDocumentSnapshot> delivered;
        private volatile boolean removed;

        Registration(EventListener<QuerySnapshot> listener) {
            this.listener = listener;
        }

        void schedule() {
            FirebaseFirestore.postToMain(this::deliver);
        }

        private void deliver() {
            if (removed) {
                return;
            }
            List<QueryDocumentSnapshot> now = run();
            List<DocumentChange> changes = changes(
                    delivered == null ? Collections.emptyList() : delivered, now);
            // The first snapshot is always delivered, later ones only when the result changed.
            if (delivered != null && changes.isEmpty()) {
                return;
            }
            delivered = now;
            listener.onEvent(new QuerySnapshot(now, changes), null);
        }

        @Override
        public void remove() {
            removed = true;
            firestore.removeListener(collectionPath, this);
        }
    }
}
