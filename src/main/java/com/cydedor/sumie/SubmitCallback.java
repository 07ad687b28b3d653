/*
 * Receives a name and a message to submit; MainActivity implements it.
 */
package com.cydedor.sumie;

interface SubmitCallback {
	void submit(String name, String message);
}
