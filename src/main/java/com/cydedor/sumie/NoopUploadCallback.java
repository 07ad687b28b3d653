package com.cydedor.sumie;

import com.a.a.a.f;

/**
 * Both overridden methods have empty bodies.
 */
final class NoopUploadCallback extends f {
	final WebViewActivity activity;

	NoopUploadCallback(final WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void a() {

	}

	@Override
	public final void b() {

	}
}
