// Stand-in replacement of Firebase Realtime Database (stubs/): transaction handler and its result.
package com.google.firebase.database;

public class Transaction {

    public interface Handler {

        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }

    public static class Result {

        final boolean success;
        final Object value;

        private Result(boolean success, Object value) {
            this.success = success;
            this.value = value;
        }
    }

    /**
     * Only success is offered; Firebase also has Transaction.abort(), which ends the transaction
     * without writing.
     */
    public static Result success(MutableData resultData) {
        return new Result(true, resultData.value);
    }
}
