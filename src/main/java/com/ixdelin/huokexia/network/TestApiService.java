/*
 * Declares no endpoints; RetrofitManager still builds it on the test client.
 */
package com.ixdelin.huokexia.network;

public interface TestApiService {
}
