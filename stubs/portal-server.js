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
// db.appointments: bishops (managers may see and change the appointments), venues, records.
// A record's times are kept without AM/PM (seap/eeap hold it); null = no time picked.
const appts = () => db.appointments;
const dayKey = s => { const d = day(s); return d ? d.y * 10000 + d.m * 100 + d.d : 0; };
const at = (date, time, ap) => date + (time ? ' ' + time + ' ' + ap : '');
function apptRow(r, engagedIfPrivate) {
    const bishop = appts().bishops.find(x => x.id === r.bishop_id) || {};
    const row = { bishop: bishop.name || '', date: r.f_date, full_date: r.f_date === r.t_date ? r.f_date : r.f_date + ' to ' + r.t_date,
        from: at(r.f_date, r.start_time, r.seap), to: at(r.t_date, r.end_time, r.eeap), time: '' };
    if (engagedIfPrivate && r.cat === '2') return Object.assign(row, { type: 'Engaged', title: 'Engaged', status: '', location: '', notes: '', remarks: '', contact_person: '', contact_person_email: '', contact_person_phone: '' });
    return Object.assign(row, { type: r.cat === '2' ? 'Private' : 'Public', title: r.title, status: r.status, location: r.location, notes: r.text,
        remarks: r.remarks, contact_person: r.c_person, contact_person_email: r.c_email, contact_person_phone: r.c_phone });
}
handlers.AppointmentCategory = (q) => {
    const of = t => appts().venues.filter(v => v.diocese_id === q.diocese_id && v.type === t).map(v => ({ val: v.val }));
    return { parish_info: of('parish_info'), institutions: of('institutions') };
};
// a day's programme of the diocese's bishops; a manager also gets the link to the appointments
handlers.BishopProgramme = (q, b, base) => {
    const out = [];
    appts().bishops.filter(x => x.diocese_id === q.diocese_id).forEach(x => {
        if (x.managers.includes(q.username))
            out.push({ appointment: { url: base + '/mapps/json.php?action=Appointments&bishop_id=' + x.id, title: 'Appointments of ' + x.name } });
        appts().records.filter(r => r.bishop_id === x.id && !['Declined', 'Archived'].includes(r.status)
            && dayKey(r.f_date) <= dayKey(q.date) && dayKey(q.date) <= dayKey(r.t_date)).forEach(r => out.push(apptRow(r, true)));
    });
    return out;
};
handlers.Appointments = (q, b, base) => {
    const url = (action, r, extra) => base + '/mapps/json.php?action=' + action + '&id=' + r.id + (extra || '');
    const list = appts().records.filter(r => r.bishop_id === q.bishop_id && r.status !== 'Archived').sort((x, y) => dayKey(x.f_date) - dayKey(y.f_date));
    return { add_url: base + '/mapps/json.php?action=AddAppointment&bishop_id=' + q.bishop_id, appointments: list.map(r => {
        const next = r.status === 'Confirmed' ? 'Pending' : 'Confirmed';
        return Object.assign(apptRow(r, false), { editURL: url('ViewAppointment', r), editActionURL: url('EditAppointment', r),
            popText: 'Mark this appointment as ' + next + '?', statusURL: url('AppointmentStatus', r, '&status=' + next),
            deletetext: 'Delete', popdeletetext: 'Do you want to delete this appointment?', deleteurl: url('DeleteAppointment', r),
            archivetext: 'Archive', poparchivetext: 'Do you want to archive this appointment?', archiveurl: url('AppointmentStatus', r, '&status=Archived'),
            declineText: 'Decline', popdeclineText: 'Do you want to decline this appointment?', declineURL: r.status === 'Declined' ? '' : url('AppointmentStatus', r, '&status=Declined') });
    }) };
};
handlers.ViewAppointment = (q) => appts().records.filter(r => r.id === q.id);
// the form sends the button labels when no time was picked, and the time with its AM/PM
function saveAppointment(r, b) {
    if (!b.title || !day(b.f_date) || !day(b.t_date)) return status('Please enter the title, start date and end date');
    const time = t => /\d/.test(t || '') ? String(t).split(' ')[0] : null;
    Object.assign(r, { title: b.title, cat: String(b.cat), locationtype: b.locationtype, location: b.location || '', c_person: b.c_person || '',
        c_phone: b.c_phone || '', c_email: b.c_email || '', text: b.text || '', remarks: b.remarks || '', e_date: b.e_date || null,
        f_date: b.f_date, t_date: b.t_date, start_time: time(b.start_time), end_time: time(b.end_time) });
    r.seap = r.start_time ? b.seap : null;
    r.eeap = r.end_time ? b.eeap : null;
    return null;
}
handlers.AddAppointment = (q, b) => {
    const r = { id: nextId(appts().records), bishop_id: q.bishop_id, status: 'Pending' };
    const refused = saveAppointment(r, b);
    if (refused) return refused;
    appts().records.push(r);
    return status('Appointment added');
};
handlers.EditAppointment = (q, b) => {
    const r = appts().records.find(x => x.id === q.id);
    return r ? saveAppointment(r, b) || status('Appointment updated') : status('No such appointment');
};
handlers.AppointmentStatus = (q) => {
    const r = appts().records.find(x => x.id === q.id);
    if (!r) return status('No such appointment');
    r.status = q.status;
    return status('Appointment ' + q.status.toLowerCase());
};
handlers.DeleteAppointment = (q) => {
    const list = appts().records, i = list.findIndex(x => x.id === q.id);
    if (i < 0) return status('No such appointment');
    list.splice(i, 1);
    return status('Appointment deleted');
};

// ---- area: events ----
// db.events: rows of the grouped lists (groups), parishes with their timings by weekday, entries of
// the other lists (lists; "date": "today" is today), calendar entries of a user or parish (calendar).
// Tile URLs: type=wevent|sevent&menu=<list>&username=<id> (username last: MainActivity reads it).
const ev = () => db.events;
const DAYS = ['Sunday', 'Monday', 'Tuesday', 'Wednesday', 'Thursday', 'Friday', 'Saturday'];
const without = (r, ...keys) => Object.fromEntries(Object.entries(r).filter(([k]) => !keys.includes(k)));
const seen = (r, u) => (!r.parish_id || r.parish_id === u.parish_id) && (!r.diocese_id || r.diocese_id === u.diocese_id);
const ymd = x => x ? x.y * 10000 + x.m * 100 + x.d : 0;
const dateOf = (d, m, y) => ({ d: Number(d), m: Number(m), y: Number(y) });
// whether a calendar entry falls on a day: Once (1), From-To (10), Weekly (2), Monthly (3), Yearly (4)
function occurs(e, s) {
    const t = day(s), from = dateOf(e.d, e.m, e.y), wd = x => new Date(x.y, x.m - 1, x.d).getDay();
    if (!t || ymd(t) < ymd(from)) return false;
    if (e.occurence === '10') return ymd(t) <= ymd(dateOf(e.today, e.tomonth, e.toyear));
    if (e.occurence === '2') return wd(t) === wd(from);
    if (e.occurence === '3') return t.d === from.d;
    if (e.occurence === '4') return t.d === from.d && t.m === from.m;
    return ymd(t) === ymd(from);
}
const hm = s => s && s !== '00:00:00' ? s.slice(0, 5) : undefined;
handlers.wevent = (q) => {
    const u = user(q);
    const out = {};
    if (u && q.menu === 'timings') {
        // the user's parish first, then the others of the diocese; days from Sunday, as MainActivity opens today's
        ev().parishes.filter(p => p.diocese_id === u.diocese_id).sort((a, b) => (b.parish_id === u.parish_id) - (a.parish_id === u.parish_id))
            .forEach(p => out[p.name] = Object.fromEntries(DAYS.map(d => [d, (p.timings[d] || []).map(t => ({ ...t, map: p.map }))])));
    } else if (u) {
        ev().groups.filter(r => r.menu === q.menu && seen(r, u))
            .forEach(r => (out[r.group] = out[r.group] || []).push(without(r, 'menu', 'group', 'parish_id', 'diocese_id')));
    }
    return Object.keys(out).length ? out : 'null';
};
// a day's bishops' programme: the public appointments (area appointments) and, for their managers, the link to them
function programme(q, u, base) {
    const out = [];
    db.appointments.bishops.filter(x => x.diocese_id === u.diocese_id).forEach(x => db.appointments.records
        .filter(r => r.bishop_id === x.id && r.cat === '1' && !['Declined', 'Archived'].includes(r.status)
            && ymd(day(r.f_date)) <= ymd(day(q.date)) && ymd(day(q.date)) <= ymd(day(r.t_date)))
        .forEach(r => out.push({ title: r.title, date: r.f_date === r.t_date ? r.f_date : r.f_date + ' to ' + r.t_date, desc: r.location,
            start_time: r.start_time ? r.start_time + ' ' + r.seap : undefined, end_time: r.end_time ? r.end_time + ' ' + r.eeap : undefined, bishop: x.name })));
    const bishops = db.appointments.bishops.filter(x => x.diocese_id === u.diocese_id);
    if (!out.length && bishops.length) out.push({ bishop: bishops[0].name });
    bishops.filter(x => x.managers.includes(u.id))
        .forEach(x => out.push({ appointment: { url: base + '/mapps/json.php?action=Appointments&bishop_id=' + x.id } }));
    return out;
}
handlers.sevent = (q, b, base) => {
    const u = user(q);
    if (!u) return 'null';
    let out;
    if (q.menu === 'personal' || q.menu === 'parish')
        out = ev().calendar.filter(e => e.kind === q.menu && (q.menu === 'personal' ? e.owner === u.id : e.parish_id === u.parish_id) && occurs(e, q.date))
            .map(e => ({ title: e.title, date: q.date, start_time: hm(e.start_time), end_time: hm(e.end_time), desc: e.text, cal_id: e.id, parent_id: e.occurence === '10' ? e.id : '0' }));
    else if (q.menu === 'bishops')
        out = programme(q, u, base);
    else
        out = ev().lists.filter(r => r.menu === q.menu && seen(r, u) && (!q.alert_id || r.id === q.alert_id)
            && (!q.date || sameDay(r.date === 'today' ? today() : r.date, q.date)))
            .map(r => ({ ...without(r, 'menu', 'id', 'parish_id', 'diocese_id'), ...(r.date === 'today' ? { date: today() } : {}) }));
    if (!q.date) return out.length ? out : 'null';
    // a day without entries: one element with the web calendar's link only
    const calUrl = base + '/apps/find-login.php?user_name=' + encodeURIComponent(u.id) + '&openfrom=Cal';
    return out.length ? out.map((e, i) => i ? e : { cal_url: calUrl, ...e }) : [{ cal_url: calUrl }];
};
handlers.AlertDocument = (q, b, base) => handlers.sevent({ ...q, menu: 'alerts' }, b, base);
// calendar entries: the form sends user_name (the login id), times as H:m:00 (kept as HH:mm:ss)
function entry(kind, q, u) {
    return ev().calendar.find(e => e.kind === kind && e.id === q.cal_id && (!u || (kind === 'personal' ? e.owner === u.id : e.parish_id === u.parish_id)));
}
function saveEntry(kind, edit) {
    return (q, b) => {
        const u = db.users.find(x => x.id === b.user_name);
        const e = u && (edit ? entry(kind, b, u) : { id: nextId(ev().calendar), kind: kind, owner: u.id, parish_id: u.parish_id });
        if (!e) return status(u ? 'No such entry' : 'Invalid user');
        if (!b.title || !b.d) return status('Title and date are required');
        const time = s => (s || '00:00:00').split(':').map(n => n.padStart(2, '0')).join(':');
        Object.assign(e, { title: b.title, text: b.text || '', d: b.d, m: b.m, y: b.y, today: b.today, tomonth: b.tomonth, toyear: b.toyear,
            start_time: time(b.start_time), end_time: time(b.end_time), occurence: b.occurence || '1' });
        if (!edit) ev().calendar.push(e);
        return status(edit ? 'Calendar entry updated' : 'Calendar entry added');
    };
}
function viewEntry(kind) {
    return (q) => {
        const e = entry(kind, q);
        return e ? { ...without(e, 'id', 'kind', 'owner', 'parish_id'), cal_id: e.id, parent_id: e.occurence === '10' ? e.id : '0' } : 'null';
    };
}
function deleteEntry(kind) {
    return (q) => {
        const e = entry(kind, q);
        if (!e) return status('No such entry');
        ev().calendar.splice(ev().calendar.indexOf(e), 1);
        return status('Calendar entry deleted');
    };
}
handlers.AddPersonalCalendar = saveEntry('personal', false);
handlers.EditPersonalCalendar = saveEntry('personal', true);
handlers.ViewPersonalCalendar = viewEntry('personal');
handlers.DeletePersonalCalendar = deleteEntry('personal');
handlers.AddParishCalendar = saveEntry('parish', false);
handlers.EditParishCalendar = saveEntry('parish', true);
handlers.ViewParishCalendar = viewEntry('parish');
handlers.DeleteParishCalendar = deleteEntry('parish');

// ---- area: daily ----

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
