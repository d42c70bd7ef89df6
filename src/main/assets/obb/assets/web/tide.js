// Tide maths shared by index_fm_tide.html and index_rm_tide.html: ports are rows [portId, portListId, ...].
var LUNAR_DAY = 89428.3;                      // mean lunar day in seconds
var TRANSIT_EPOCH = Date.UTC(2000, 0, 6, 12, 0, 0) / 1000; // moon transit at Greenwich, new moon of 6 Jan 2000

function findPort(ports, portId, portListId) {
    for (var i = 0; i < ports.length; i++) {
        if (ports[i][0] == portId && ports[i][1] == portListId) return ports[i];
    }
    return null;
}

// First high water at or after the given epoch second: the moon's transit over the port's
// longitude plus the port's lunitidal interval, repeated every half lunar day.
function nextHighTide(longitude, intervalHours, fromSeconds) {
    var first = TRANSIT_EPOCH - longitude / 360 * LUNAR_DAY + intervalHours * 3600;
    var half = LUNAR_DAY / 2;
    var k = Math.ceil((fromSeconds - first) / half);
    return Math.round(first + k * half);
}
