// Stand-in for the parish portal's web API (/mapps/json.php), not the real server: it computes each
// reply from the records of the JSON data file given at start and changes them on each write call.
// Run: node stubs/portal-server.js <port> <data file>
const http = require('http');
const fs = require('fs');

const port = Number(process.argv[2] || 8080);
const db = JSON.parse(fs.readFileSync(process.argv[3] || __dirname + '/portal-data.json', 'utf8'));
const handlers = {};

// ---- common helpers ----
function user(q) {
    const id = q.username || q.user_name || q.user_id;
    const pwd = q.password !== undefined ? q.password : (q.pwd !== undefined ? q.pwd : q.password1);
    return db.users.find(u => u.id === id && (pwd === undefined || u.password === pwd));
}
// dd-MM-yyyy (or d-M-yyyy) -> {d, m, y} as numbers
function day(s) {
    const p = String(s || '').split('-').map(Number);
    return p.length === 3 ? { d: p[0], m: p[1], y: p[2] } : null;
}
function sameDay(a, b) { a = day(a); b = day(b); return !!a && !!b && a.d === b.d && a.m === b.m && a.y === b.y; }
function sameDayMonth(a, b) { a = day(a); b = day(b); return !!a && !!b && a.d === b.d && a.m === b.m; }
function today() { const t = new Date(); return t.getDate() + '-' + (t.getMonth() + 1) + '-' + t.getFullYear(); }
function nextId(list) { return String(list.reduce((n, r) => Math.max(n, Number(r.id) || 0), 0) + 1); }
function status(text) { return { status: text }; }

// ---- start: login, banner, password recovery, home menu ----
// the tiles of every area's section, in the order of the data file
function tiles() {
    return Object.assign({}, ...Object.values(db).map(sec => (sec && sec.tiles) || {}));
}
function tile(u, name, t, base) {
    const m = { name: name, display_menu: t.display_menu || name, image: t.image || name, count: t.count || 0 };
    if (t.url) m.URL = base + t.url.replace(/\{id\}/g, encodeURIComponent(u.id)).replace(/\{diocese\}/g, u.diocese_id).replace(/\{parish\}/g, u.parish_id);
    if (t.sub) m.arrayOtherMenus = t.sub.map(s => tile(u, s, tiles()[s], base));
    return m;
}
function menuOf(u, base) {
    return Object.entries(tiles()).filter(([, t]) => (t.users || []).includes(u.id)).map(([name, t]) => tile(u, name, t, base));
}
handlers.login = (q, b, base) => {
    const u = user(q);
    if (!q.username || !u || q.password === undefined) return status('Invalid login id or password');
    return { status: 'success', ...u.profile, my_id: u.id, diocese_id: u.diocese_id, home: u.home, menu: menuOf(u, base) };
};
handlers.LoginBanner = () => db.banner;
handlers.RecoverPassword = (q, b) => {
    const u = db.users.find(x => x.id === (b.username || q.username));
    return u ? status('Your password has been sent to ' + u.profile.email) : status('No user with login id ' + (b.username || q.username || ''));
};

// ---- area: profile ----
function profileOf(u, base) {
    const p = u.profile;
    return { name: p.mainName, phone: p.phone || '', email: p.email, address: p.address || '', photo: p.photo_data ? base + '/photo/' + encodeURIComponent(u.id) + '?v=' + p.photo_data.length : '' };
}
handlers.UserProfileView = (q, b, base) => { const u = user(q); return u ? profileOf(u, base) : 'null'; };
handlers.UserProfileSubmit = (q, b) => {
    const u = user(q);
    if (!u) return status('Invalid login');
    if (!b.name) return status('Name is required');
    Object.assign(u.profile, { mainName: b.name, phone: b.phone || '', email: b.email || '', address: b.address || '' });
    if (b.photo) u.profile.photo_data = b.photo;
    return status('Profile updated successfully');
};
handlers.UserPhotoDelete = (q) => {
    const u = user(q);
    if (!u || !u.profile.photo_data) return status(u ? 'No photo to remove' : 'Invalid login');
    delete u.profile.photo_data;
    return status('Photo removed');
};

// ---- area: appointments ----

// ---- area: events ----

// ---- area: daily ----
// record dates: d-M-yyyy, or "today", "today+N"/"today-N" (days), with ":yyyy" for another year
function dated(s) {
    const m = /^today([+-]\d+)?(?::(\d{4}))?$/.exec(s || '');
    if (!m) return s;
    const t = new Date();
    t.setDate(t.getDate() + Number(m[1] || 0));
    return t.getDate() + '-' + (t.getMonth() + 1) + '-' + (m[2] || t.getFullYear());
}
function time(s) { const d = day(dated(s)); return d ? new Date(d.y, d.m - 1, d.d).getTime() : NaN; }
// the records of a daily list that belong to the user's diocese and parish
function scoped(q, list) {
    const u = user(q);
    return u ? (db.daily[list] || []).filter(r => (!r.diocese_id || r.diocese_id === u.diocese_id) && (!r.parish_id || r.parish_id === u.parish_id)) : [];
}
// people whose date of that event (dob, wedding, death, ordination, feast) falls on the day and month asked
function greeted(q) {
    const label = { dob: 'Birthday', wedding: 'Wedding Anniversary', death: 'Death Anniversary', ordination: 'Ordination Anniversary', feast: 'Feast' }[q.event];
    return scoped(q, q.list).filter(p => sameDayMonth(dated(p[q.event]), q.date)).map(p => {
        const n = day(q.date).y - day(dated(p[q.event])).y;
        return { p: p, text: q.event === 'feast' ? 'Feast of ' + p.patron : label + ': ' + n + (n === 1 ? ' year' : ' years') };
    });
}
// member and priest birthdays, anniversaries and feasts (WeddingAnniversaryActivity)
handlers.DayGreetings = q => ({
    data: greeted(q).map(({ p, text }) => ({ name: p.name, diocese_name: p.diocese_name || '', d_location: p.location || '', country: p.country || '',
        photo: p.photo, member_photo2: p.photo2, phone: p.phone, email: p.email, profile: p.profile, text: text, doo: dated(p.wedding) }))
});
// seminarians' birthdays and feasts (ReligiousBirthdayActivity)
handlers.DayReligious = q => greeted(q).map(({ p, text }) => ({ m_name: p.name, m_desig: p.desig, c_home: p.home, c_photo: p.photo,
    m_phone: p.phone, m_email: p.email, text: text }));
// deaths announced from the day of death until the burial (ObituaryActivity)
handlers.Obituaries = q => ({
    data: scoped(q, 'obituaries').filter(o => time(o.exp_date) <= time(q.date) && time(q.date) <= time(o.burial_date)).map(o => ({
        name: o.name, member_photo: o.photo, exp_date: dated(o.exp_date), burial_date: dated(o.burial_date), dob: o.dob, profile: o.profile,
        app_rip_note: o.rip_note, gr_name: o.gr_name, gr_relation: o.gr_relation, gr_phone: o.gr_phone, gr_email: o.gr_email,
        parish_name: o.parish_name, location: o.location }))
});
// the living priests of the user's diocese (DetailPageActivity, "Priest List")
handlers.DiocesePriests = q => ({
    priests: scoped(q, 'priests').filter(p => !p.death).map(p => ({ name: p.name, phone: p.phone, email: p.email, priest_photo: p.photo, diocese_name: p.diocese_name }))
});
// the user's diocese office, then its functionaries (DetailPageActivity, "Diocese Functionaries")
handlers.DioceseFunctionaries = q => ({
    diocese: scoped(q, 'dioceses').map(d => ({ name: d.name, diocese_phone: d.phone, diocese_email: d.email, diocese_photo: d.photo, diocese_name: d.name })),
    functionaries: scoped(q, 'functionaries').map(f => ({ name: '<b>' + f.name + '</b>, ' + f.desig, phone: f.phone, email: f.email, photo: f.photo }))
});
// the day's entries of one calendar of the user's (Personal Calendar entries carry their owner), from f_date to date
function calendarDay(q, name) {
    return scoped(q, 'calendar').filter(r => r.calendar === name && (!r.user || r.user === q.username)
        && time(r.f_date) <= time(q.date) && time(q.date) <= time(r.date || r.f_date));
}
function entry(r) {
    return { title: r.title, desc: r.desc, f_date: dated(r.f_date), date: dated(r.date || r.f_date), start_time: r.start_time, end_time: r.end_time };
}
function programme(r) {
    const e = { type: r.type || '', from: dated(r.f_date) + ' ' + r.start_time, to: dated(r.date || r.f_date) + ' ' + r.end_time };
    for (const k of ['bishop', 'title', 'status', 'location', 'contact_person', 'contact_person_email', 'contact_person_phone', 'notes', 'remarks']) e[k] = r[k] || '';
    return e;
}
// the combined day calendar (DailyCalendarActivity): every calendar as a group, [[]] when it has nothing that day
handlers.DailyCalendar = q => Object.fromEntries(db.daily.calendars.map(c => [c, [calendarDay(q, c).map(c === 'Provincial Programmes' ? programme : entry)]]));
// one calendar's day on its own screen (MainActivity's dated list); an element without title when there is none
handlers.CalendarDay = q => { const l = calendarDay(q, q.calendar).map(entry); return l.length ? l : [{}]; };
// the provincial programmes of the day (BishopAppointmentPublicActivity)
handlers.ProgrammesDay = q => calendarDay(q, 'Provincial Programmes').map(programme);

// ---- area: directories ----

// ---- area: family ----

// ---- area: catechism ----

// ---- area: tasks ----

// ---- server ----
function parseBody(text, type) {
    if (!text) return {};
    if (/json/.test(type || '')) { try { return JSON.parse(text); } catch (e) { return {}; } }
    return Object.fromEntries(new URLSearchParams(text));
}
http.createServer((req, res) => {
    let text = '';
    req.setEncoding('utf8');
    req.on('data', c => text += c);
    req.on('end', () => {
        const url = new URL(req.url, 'http://' + req.headers.host);
        const photo = url.pathname.match(/^\/photo\/(.+)$/);
        const owner = photo && db.users.find(u => u.id === decodeURIComponent(photo[1]));
        if (owner && owner.profile.photo_data) {
            res.writeHead(200, { 'Content-Type': 'image/png' });
            return res.end(Buffer.from(owner.profile.photo_data, 'base64'));
        }
        const q = Object.fromEntries(url.searchParams);
        const h = url.pathname === '/mapps/json.php' ? handlers[q.action || q.type] : null;
        let out;
        try {
            out = h ? h(q, parseBody(text, req.headers['content-type']), 'http://' + req.headers.host) : undefined;
        } catch (e) {
            console.error(e);
            out = status('error: ' + e.message);
        }
        if (out === undefined) {
            res.writeHead(404, { 'Content-Type': 'text/plain; charset=utf-8' });
            return res.end('not found');
        }
        res.writeHead(200, { 'Content-Type': 'application/json; charset=utf-8' });
        res.end(typeof out === 'string' ? out : JSON.stringify(out));
    });
}).listen(port, '127.0.0.1', () => console.log('portal stand-in on http://127.0.0.1:' + port));
