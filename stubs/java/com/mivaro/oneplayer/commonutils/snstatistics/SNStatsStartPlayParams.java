// Stand-in for the player SDK.
package com.mivaro.oneplayer.commonutils.snstatistics;

public class SNStatsStartPlayParams {
}
