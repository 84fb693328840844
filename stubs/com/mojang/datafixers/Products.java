// Stand-in for Mojang's Products: only what bowbash calls.
package com.mojang.datafixers;

import java.util.function.Function;

import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.datafixers.kinds.K1;

public interface Products {
	// One grouped value, turned into the result by apply.
	final class P1<F extends K1, T1> {
		private final App<F, T1> t1;
		public P1(App<F, T1> t1) {
			this.t1 = t1;
		}
		public <R> App<F, R> apply(Applicative<F, ?> instance, Function<T1, R> function) {
			return instance.map(function, t1);
		}
	}
}
