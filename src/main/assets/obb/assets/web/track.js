// Top-view drawing shared by the 3D pages (index.html, index_rm.html, index_st.html); points are {lat, lon}.

// Sizes the canvas to the window and returns the projection that fits all the points inside the
// margin, with room for the title bar on top; null when there are no points.
function fitTrack(c, points, margin, top) {
    c.width = window.innerWidth; c.height = window.innerHeight;
    if (points.length == 0) return null;
    var minX = Infinity, maxX = -Infinity, minY = Infinity, maxY = -Infinity;
    points.forEach(function (p) { minX = Math.min(minX, p.lon); maxX = Math.max(maxX, p.lon); minY = Math.min(minY, p.lat); maxY = Math.max(maxY, p.lat); });
    var s = Math.min((c.width - 2 * margin) / ((maxX - minX) || 1e-6), (c.height - margin - top) / ((maxY - minY) || 1e-6));
    return function (p) { return [margin + (p.lon - minX) * s, c.height - margin - (p.lat - minY) * s]; };
}

function strokeTrack(g, path, px, colour) {
    g.strokeStyle = colour; g.lineWidth = 3; g.beginPath();
    path.forEach(function (p, i) { var q = px(p); if (i == 0) g.moveTo(q[0], q[1]); else g.lineTo(q[0], q[1]); });
    g.stroke();
}
