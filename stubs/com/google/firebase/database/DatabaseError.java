// Stand-in for the realtime database service: a database error (the in-memory tree never reports one).
package com.google.firebase.database;

public class DatabaseError {
}
