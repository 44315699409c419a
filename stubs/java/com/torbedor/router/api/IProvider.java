// Stand-in for the host's router API: a service found by path.
package com.torbedor.router.api;

public interface IProvider {
}
