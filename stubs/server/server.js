// Stand-in for the app's server (it can't be had here): a small Node.js program that answers every
// request the driver app sends, computing each answer from the state it holds (seeded from
// seed.json) and from the request. socket.io 2.x serves the socket side and logs each event.
// Start: node stubs/server/server.js [port] [seed file]   (binds 127.0.0.1; port 0 picks a free one)
'use strict';
const http = require('http');
const crypto = require('crypto');
const fs = require('fs');
const path = require('path');
const querystring = require('querystring');

const TOKEN = 'bnRheGlfYXV0b3RheGkyMDE3';
// Every passenger's picture: a plain grey square.
const PICTURE = Buffer.from('iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mOYsGQdSYhhVMOohuGrAQAgTuIQC0gB3QAAAABJRU5ErkJggg==', 'base64');
let base = '';
const DAY = 24 * 3600 * 1000;
const seed = JSON.parse(fs.readFileSync(process.argv[3] || path.join(__dirname, 'seed.json'), 'utf8'));
const config = seed.config;
const drivers = seed.drivers;
const otps = {};
let nextId = 2000;

// Seed dates are kept relative to today, so the data looks the same whenever the server starts.
function daysAgo(days, hour) {
  const d = new Date(Date.now() - days * DAY);
  d.setHours(hour, 0, 0, 0);
  return d;
}
const trips = seed.trips.map((t) => {
  const trip = Object.assign({}, t, { requested_at: daysAgo(t.requested_days_ago, 10) });
  if (trip.state === 'finished') {
    trip.started_at = trip.requested_at;
    trip.ended_at = new Date(trip.started_at.getTime() + trip.minutes * 60000);
    Object.assign(trip, fare(trip.distance, trip.minutes, trip.waiting_minutes));
  }
  return trip;
});
const recharges = seed.recharges.map((r) => Object.assign({}, r, { date: daysAgo(r.days_ago, 9) }));
const withdrawals = seed.withdraw_requests.map((w) => Object.assign({}, w, { date: daysAgo(w.days_ago, 12) }));

function pad(n) { return (n < 10 ? '0' : '') + n; }
function ymd(d) { return d.getFullYear() + '-' + pad(d.getMonth() + 1) + '-' + pad(d.getDate()); }
function ymdhms(d) { return ymd(d) + ' ' + pad(d.getHours()) + ':' + pad(d.getMinutes()) + ':' + pad(d.getSeconds()); }
const MONTHS = ['January', 'February', 'March', 'April', 'May', 'June', 'July', 'August', 'September', 'October', 'November', 'December'];
// "Dec 14 2026 10:00:00" and "December 14 2026 10:00:00", the forms the app parses.
function monthDate(d, long) {
  const m = MONTHS[d.getMonth()];
  return (long ? m : m.slice(0, 3)) + ' ' + pad(d.getDate()) + ' ' + d.getFullYear() + ' ' + pad(d.getHours()) + ':' + pad(d.getMinutes()) + ':' + pad(d.getSeconds());
}
// "14 Dec 10:20 AM": a day and a time, as the trip screens split it.
function dayTime(d) {
  const h = d.getHours() % 12 || 12;
  return pad(d.getDate()) + ' ' + MONTHS[d.getMonth()].slice(0, 3) + ' ' + pad(h) + ':' + pad(d.getMinutes()) + ' ' + (d.getHours() < 12 ? 'AM' : 'PM');
}
function money(n) { return Number(n).toFixed(2); }
function num(v) { const n = parseFloat(v); return isNaN(n) ? 0 : n; }
// A date sent by the app ("yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss"); a bare date covers the whole day.
function parseDate(s, endOfDay) {
  if (!s) return null;
  const m = /^(\d{4})-(\d{2})-(\d{2})(?: (\d{2}):(\d{2}):(\d{2}))?$/.exec(String(s).trim());
  if (!m) return null;
  if (m[4] !== undefined) return new Date(+m[1], +m[2] - 1, +m[3], +m[4], +m[5], +m[6]);
  return endOfDay ? new Date(+m[1], +m[2] - 1, +m[3], 23, 59, 59) : new Date(+m[1], +m[2] - 1, +m[3]);
}
function inRange(date, from, to) { return (!from || date >= from) && (!to || date <= to); }
// "HH:MM:SS" or minutes, as the app sends waiting time.
function minutesOf(v) {
  if (!v) return 0;
  const parts = String(v).split(':').map(Number);
  return parts.length === 3 ? parts[0] * 60 + parts[1] + parts[2] / 60 : num(v);
}
function haversineKm(a, b) {
  const r = (x) => x * Math.PI / 180;
  const h = Math.sin(r(b[0] - a[0]) / 2) ** 2 + Math.cos(r(a[0])) * Math.cos(r(b[0])) * Math.sin(r(b[1] - a[1]) / 2) ** 2;
  return 2 * 6371 * Math.asin(Math.sqrt(h));
}

// The fare from the distance driven and the minutes spent.
function fare(distanceKm, minutes, waitingMinutes) {
  const f = config.fare;
  const distanceFare = Math.max(0, distanceKm - f.min_km) * f.per_km;
  const minutesFare = minutes * f.per_minute;
  const waitingCost = waitingMinutes * f.waiting_per_minute;
  const subtotal = f.base_fare + distanceFare + minutesFare + waitingCost;
  const tax = subtotal * f.tax_percent / 100;
  const total = subtotal + tax;
  const commission = subtotal * f.commission_percent / 100;
  return {
    distance: distanceKm, minutes: minutes, waiting_minutes: waitingMinutes, base_fare: f.base_fare,
    distance_fare: distanceFare, minutes_fare: minutesFare, waiting_cost: waitingCost, subtotal: subtotal,
    tax_amount: tax, total_fare: total, commission: commission, driver_earnings: total - commission - tax,
  };
}

function driverOf(body) {
  const id = String(body.driver_id || body.userid || body.id || '');
  return drivers.find((d) => d.id === id);
}
function tripOf(body) {
  const id = String(body.trip_id || body.pass_logid || '');
  return trips.find((t) => t.passengers_log_id === id);
}
function driverTrips(driver) { return trips.filter((t) => t.driver_id === driver.id); }
function fail(message, status) { return { status: status === undefined ? 0 : status, message: message }; }

function statistics(driver, body) {
  let from = parseDate(body.startDate, false);
  let to = parseDate(body.endDate, true);
  if (!from && !to) {
    const now = new Date();
    const start = { 1: daysAgo(0, 0), 2: daysAgo((now.getDay() + 6) % 7, 0), 3: new Date(now.getFullYear(), now.getMonth(), 1), 4: new Date(now.getFullYear(), 0, 1) }[body.period];
    from = start || null;
  }
  const mine = driverTrips(driver).filter((t) => t.state !== 'requested' && inRange(t.requested_at, from, to));
  const done = mine.filter((t) => t.state === 'finished');
  const sum = (k) => done.reduce((s, t) => s + t[k], 0);
  return {
    total_trip: String(mine.length), completed_trip: String(done.length),
    overall_rejected_trips: String(mine.filter((t) => t.state === 'rejected').length),
    cancelled_trips: String(mine.filter((t) => t.state === 'cancelled').length),
    total_trip_amount: money(sum('total_fare')), commission: money(sum('commission')),
    total_earnings: money(sum('driver_earnings')), current_wallet_amount: money(driver.wallet_amount),
    shift_status: driver.shift_status, balance_settings: config.balance_settings,
  };
}

function picture(trip) { return base + 'images/passenger-' + trip.passenger_id + '.png'; }

// How far the driver's last known point is from the pickup point, in km.
function requestDetails(trip, driver) {
  const away = driver.location ? haversineKm(driver.location, [trip.pickup_latitude, trip.pickup_longitude]).toFixed(1) : '';
  return {
    notification_time: '30', notes: trip.notes, passengers_log_id: trip.passengers_log_id,
    booking_details: {
      pickupplace: trip.pickup_location, pickup_latitude: String(trip.pickup_latitude), pickup_longitude: String(trip.pickup_longitude),
      drop: trip.drop_location, pickup_time: ymdhms(trip.requested_at), passenger_phone: trip.passenger_phone,
      passenger_id: trip.passenger_id, distance_away: away, passenger_name: trip.passenger_name, bookedby: '1',
      cityname: trip.cityname, profile_image: picture(trip), loyality_level: '0', trip_type: trip.trip_type, package_name: '',
    },
  };
}

// One finished trip as the trip screens read it.
function tripRecord(t) {
  const end = t.ended_at || t.requested_at;
  return {
    passengers_log_id: t.passengers_log_id, passenger_name: t.passenger_name, passenger_profile: picture(t), profile_image: picture(t),
    pickup_location: t.pickup_location, drop_location: t.drop_location, pickup_time: dayTime(t.started_at || t.requested_at),
    drop_time: dayTime(end), is_past_booking: '1', cancel_trip_status: t.state === 'cancelled' ? '1' : '0',
    trip_status_message: t.state, trip_type: t.trip_type, loyality_level: '0', travel_status: t.state === 'finished' ? '1' : '0',
    distance: money(t.distance || 0), min_km: String(config.fare.min_km), base_fare: money(t.base_fare || 0),
    distance_fare: money(t.distance_fare || 0), trip_duration: Math.round(t.minutes || 0) + ' mins',
    waiting_time: t.waiting_minutes ? Math.round(t.waiting_minutes) + ' mins' : '', waiting_cost: money(t.waiting_cost || 0),
    driver_earnings: money(t.driver_earnings || 0), total_trip_fare: money(t.total_fare || 0), total_fare: money(t.total_fare || 0),
    amt: money(t.total_fare || 0), deduction_amount: money((t.commission || 0) + (t.tax_amount || 0)),
    payment_type: 'Cash', promodiscount_amount: '0.00', promocode: '', used_wallet_amout: '0.00', cash_in_hand: money(t.total_fare || 0),
  };
}

// Each day's commission and tax on finished trips is one deduction.
function deductions(driver, from, to) {
  const days = {};
  driverTrips(driver).filter((t) => t.state === 'finished' && inRange(t.ended_at, from, to)).forEach((t) => {
    const key = ymd(t.ended_at);
    const day = days[key] || (days[key] = { date: t.ended_at, amount: 0, commission: 0, tax: 0, trips: [] });
    day.amount += t.commission + t.tax_amount;
    day.commission += t.commission;
    day.tax += t.tax_amount;
    day.trips.push(t);
  });
  return Object.keys(days).sort().reverse().map((k) => days[k]);
}

const handlers = {
  getapp_version: () => ({ status: 1, app_version: config.app_version }),
  getcoreconfig: () => ({ status: 1, detail: [{ noimage_base: config.noimage_base, aboutpage_description: config.aboutpage_description, metric: config.metric, customer_support: config.customer_support }] }),
  driver_login: (b) => {
    const d = drivers.find((x) => x.phone === String(b.phone || '').trim());
    if (!d || d.password !== b.password) return fail('Invalid phone number or password');
    return {
      status: 1, message: 'Login successful', detail: {
        id: d.id, name: d.name, lastname: d.lastname, phone: '+91-' + d.phone, email: d.email, taxi_id: d.taxi_id,
        company_id: d.company_id, taxi_model: d.taxi_model, taxi_model_id: d.taxi_model_id, shift_status: d.shift_status,
      },
    };
  },
  forgot_password: (b) => {
    const d = drivers.find((x) => x.phone === String(b.phone || '').trim());
    if (!d) return fail('This phone number is not registered', 2);
    return issueOtp(d, 'An OTP has been sent to your phone');
  },
  resend_otp: (b) => {
    const d = drivers.find((x) => x.phone === String(b.phone || '').trim());
    return d ? issueOtp(d, 'A new OTP has been sent to your phone') : fail('This phone number is not registered', 2);
  },
  otp_verify: (b) => {
    const o = otps[String(b.phone || '')];
    if (!o || o.code !== String(b.otp)) return fail('Invalid OTP');
    o.verified = true;
    return { status: 1, message: 'OTP verified', detail: { phone: String(b.phone), country_code: String(b.country_code || '91') } };
  },
  password_set: (b) => {
    const o = otps[String(b.phone || '')];
    const d = drivers.find((x) => x.phone === String(b.phone || ''));
    if (!d || !o || !o.verified) return fail('Verify the OTP first');
    d.password = String(b.password);
    delete otps[d.phone];
    return { status: 1, message: 'Your password has been reset' };
  },
  change_password: (b, d) => {
    if (d.password !== b.oldpassword) return fail('The old password is wrong');
    d.password = String(b.password);
    return { status: 1, message: 'Your password has been changed' };
  },
  driver_profile: (b, d) => ({
    status: 1,
    detail: {
      name: d.name, lastname: d.lastname, taxi_brand: d.taxi_brand, taxi_no: d.taxi_no, email: d.email, taxi_model: d.taxi_model,
      phone: '+91-' + d.phone, main_image_path: d.main_image_path, taxi_map_from: '', taxi_map_to: '', driver_rating: d.driver_rating,
      driver_referral_code: d.driver_referral_code, reachable_number: d.reachable_number, taxi_model_id: d.taxi_model_id,
      submodel_enable: 1, bankname: d.bankname, bankaccount_no: d.bankaccount_no,
    },
    sub_models: d.sub_models,
  }),
  edit_driver_profile: (b, d) => {
    d.reachable_number = String(b.reachable_number || '');
    if (b.profile_picture) d.main_image_path = 'data:image;base64,' + String(b.profile_picture).replace(/\s/g, '');
    return { status: 1, message: 'Profile updated' };
  },
  driver_taximodel_change: (b, d) => {
    const m = d.sub_models.find((x) => x.model_id === String(b.model_id));
    if (!m) return fail('Unknown vehicle model');
    m.status = b.status === 'ON' ? 'ON' : 'OFF';
    return { status: 1, message: m.model_name + ' is ' + m.status };
  },
  driver_statistics: (b, d) => ({ status: 1, message: '', detail: statistics(d, b) }),
  driver_shift_status: (b, d) => {
    if (b.shiftstatus !== 'IN' && b.shiftstatus !== 'OUT') return fail('Unknown shift status');
    d.shift_status = b.shiftstatus;
    return b.shiftstatus === 'IN' ? { status: 1, message: 'You are on shift', detail: { update_id: String(nextId++) } } : { status: 1, message: 'You are off shift' };
  },
  driver_location_history: (b, d) => locationUpdate(b, d),
  driver_reply: (b, d) => {
    const t = tripOf(b);
    if (!t || t.driver_id !== d.id) return fail('Unknown trip');
    if (t.state !== 'requested') return fail('The passenger has cancelled this trip', 7);
    t.state = 'accepted';
    return { status: 1, message: 'Trip accepted. Go to the pickup point.' };
  },
  reject_trip: (b, d) => {
    const t = tripOf(b);
    if (!t || t.driver_id !== d.id) return fail('Unknown trip');
    if (t.state !== 'requested') return fail('The passenger has cancelled this trip', 7);
    t.state = 'rejected';
    return { status: 1, message: b.reject_type === '0' ? 'The request timed out' : 'Trip rejected' };
  },
  trip_details: (b) => {
    const t = tripOf(b);
    if (!t) return fail('Unknown trip');
    const r = tripRecord(t);
    return {
      status: 1, total_deducted_amount: r.deduction_amount,
      details: Object.assign(r, { passenger_phone: t.passenger_phone, deduction_details: { commission: money(t.commission || 0), tax_amount: money(t.tax_amount || 0) } }),
    };
  },
  complete_trip: (b, d) => {
    const t = tripOf(b);
    if (!t || t.driver_id !== d.id) return fail('Unknown trip');
    if (b.distance !== '' && b.distance !== undefined) {
      t.distance = num(b.distance);
      t.minutes = t.started_at ? (Date.now() - t.started_at.getTime()) / 60000 : 0;
      t.waiting_minutes = minutesOf(b.waiting_hour);
      t.drop_location = b.drop_location || t.drop_location;
      t.ended_at = new Date();
      t.state = 'completed';
    }
    const f = fare(t.distance || 0, t.minutes || 0, t.waiting_minutes || 0);
    Object.assign(t, f);
    return { status: 1, detail: fareDetail(t, f) };
  },
  tripfare_update: (b, d) => {
    const t = tripOf(b);
    if (!t || t.driver_id !== d.id || t.state !== 'completed') return fail('This trip is not waiting for payment');
    t.state = 'finished';
    d.wallet_amount -= t.commission + t.tax_amount;
    return { status: 1, message: 'Payment collected', driver_statistics: statistics(d, { period: '0' }) };
  },
  driver_booking_list: (b, d) => ({ status: 1, detail: driverTrips(d).filter((t) => t.state === 'finished' || t.state === 'cancelled').sort((x, y) => y.requested_at - x.requested_at).map(tripRecord) }),
  driver_earnings_history: (b, d) => {
    const from = parseDate(b.start_date, false);
    const to = parseDate(b.end_date, true);
    const done = driverTrips(d).filter((t) => t.state === 'finished' && inRange(t.ended_at, from, to));
    const total = done.reduce((s, t) => s + t.driver_earnings, 0);
    return {
      status: 1,
      // One bar a day, oldest first: that day's earnings together.
      graph_details: deductions(d, from, to).reverse().map((day) => ({
        total_amount: config.currency + money(day.trips.reduce((s, t) => s + t.driver_earnings, 0)), deducted_date: monthDate(day.date, false),
      })),
      detail: {
        total_earnings_amount: config.currency + money(total),
        deduction_fields: [
          { deduction_field_name: 'Commission', deduction_field_value: money(done.reduce((s, t) => s + t.commission, 0)) },
          { deduction_field_name: 'Tax', deduction_field_value: money(done.reduce((s, t) => s + t.tax_amount, 0)) },
        ],
      },
    };
  },
  driver_recharge_history: (b, d) => {
    const from = parseDate(b.start_date, false);
    const to = parseDate(b.end_date, true);
    const list = recharges.filter((r) => r.driver_id === d.id && inRange(r.date, from, to)).sort((x, y) => y.date - x.date);
    return {
      status: 1, total_amount: money(list.reduce((s, r) => s + r.recharge_amount, 0)), total_amount_details: [],
      detail: list.map((r) => ({ recharge_date: monthDate(r.date, true), recharge_type: r.recharge_type, recharge_id: r.recharge_id, recharge_amount: money(r.recharge_amount) })),
    };
  },
  driver_deduction_history: (b, d) => {
    const list = deductions(d, parseDate(b.start_date, false), parseDate(b.end_date, true));
    return {
      status: 1, total_amount: money(list.reduce((s, x) => s + x.amount, 0)),
      detail: list.map((x) => ({
        deduct_date: monthDate(x.date, true), driver_id: d.id, amount: money(x.amount), deduction_type: '3',
        deduction_fields: [{ name: 'Commission', value: money(x.commission) }, { name: 'Tax', value: money(x.tax) }],
        trips: x.trips.map((t) => ({ trip_id: t.passengers_log_id, amount: money(t.commission + t.tax_amount) })),
      })),
    };
  },
  driver_wallet_details: (b, d) => ({ status: 1, wallet_amount: money(d.wallet_amount), amount_details: config.wallet_amounts.map((a) => ({ amount: a })) }),
  generate_hash_key: (b) => {
    const fields = [b.key, b.txnid, b.amount, b.productinfo, b.firstname, b.email, b.udf1, b.udf2, b.udf3, b.udf4, b.udf5, '', '', '', '', '', config.merchant_salt];
    return { status: 1, payment_hash: crypto.createHash('sha512').update(fields.map((x) => x || '').join('|')).digest('hex') };
  },
  recharge_wallet: (b, d) => {
    const amount = num(b.amount);
    if (amount <= 0) return fail('Invalid amount');
    d.wallet_amount += amount;
    recharges.push({ recharge_id: String(nextId++), driver_id: d.id, date: new Date(), recharge_type: 'Online', recharge_amount: amount });
    return { status: 1, message: 'Your wallet has been recharged', wallet_amount: money(d.wallet_amount) };
  },
  driver_wallet: (b, d) => ({
    status: 1,
    request_lists: withdrawals.filter((w) => w.driver_id === d.id).map((w) => ({ wallet_request_id: w.wallet_request_id, wallet_request_amount: w.wallet_request_amount, status: w.status, wallet_request_date: ymdhms(w.date) })),
  }),
};
const NEEDS_DRIVER = ['change_password', 'driver_profile', 'edit_driver_profile', 'driver_taximodel_change', 'driver_statistics', 'driver_shift_status',
  'driver_location_history', 'driver_reply', 'reject_trip', 'complete_trip', 'tripfare_update', 'driver_booking_list', 'driver_earnings_history',
  'driver_recharge_history', 'driver_deduction_history', 'driver_wallet_details', 'recharge_wallet', 'driver_wallet'];

function issueOtp(d, message) {
  const code = String(crypto.randomInt(1000, 10000));
  otps[d.phone] = { code: code, verified: false };
  console.log('otp ' + d.phone + ' ' + code);
  return { status: 1, message: message };
}

function fareDetail(t, f) {
  const detail = {
    trip_id: t.passengers_log_id, peak_hours_commision: '0', distance: money(f.distance), metric: config.metric,
    subtotal_fare: money(f.subtotal), booking_charge: '0', pickup: t.pickup_location, drop: t.drop_location,
    waiting_time: money(f.waiting_minutes), tax_amount: money(f.tax_amount), trip_fare: money(f.subtotal), total_fare: money(f.total_fare),
    wallet_amount_used: '0', minutes_traveled: money(f.minutes), minutes_fare: money(f.minutes_fare), promo_discount_per: '0',
    promodiscount_amount: '0', company_tax: String(config.fare.tax_percent), remaining_amount: money(f.total_fare),
    customer_care: config.customer_support, base_fare: money(f.base_fare), waiting_cost: money(f.waiting_cost),
    distance_fare: money(f.distance_fare), p_trip_type: 1, gateway_details: '[{"pay_mod_default":"1","pay_mod_id":"1"}]',
  };
  ['peak_hours_fare', 'nightfare_applicable', 'nightfare', 'normal_fare', 'normal_fare_discount', 'night_fare_discount', 'loyality_level',
    'loyality_offer_type', 'loyality_fare', 'loyality_wallet', 'parking_charge', 'toll_charge', 'bata_charge', 'package_amount',
    'additional_charge', 'package_type', 'package_distance', 'package_hours', 'package_waiting_hrs', 'additional_distance',
    'additional_hours', 'additional_waiting_hrs', 'service_amt', 'swachh_bharat_amt', 'krishi_kalyan_cess_amt'].forEach((k) => { detail[k] = '0'; });
  return detail;
}

// The position report, every few seconds: it is how the server hands the driver work.
function locationUpdate(b, d) {
  const points = String(b.locations || '').split('|').map((p) => p.split(',').map(Number)).filter((p) => p.length >= 2 && !isNaN(p[0]) && (p[0] || p[1]));
  const last = d.location;
  if (points.length) d.location = points[points.length - 1];
  const current = trips.find((t) => t.driver_id === d.id && ['accepted', 'started', 'completed'].indexOf(t.state) >= 0);
  if (current) {
    if (current.admin_event) {
      const event = current.admin_event;
      delete current.admin_event;
      if (event === 'cancel') {
        current.state = 'cancelled';
        return { status: 7, message: 'The passenger has cancelled the trip' };
      }
      current.state = 'finished';
      current.ended_at = new Date();
      Object.assign(current, fare(current.distance || 0, current.minutes || 0, current.waiting_minutes || 0));
      return { status: 18, message: 'The trip has been completed by the admin', detail: [tripRecord(current)] };
    }
    if (b.travel_status === '2' && current.state === 'accepted') {
      current.state = 'started';
      current.started_at = new Date();
      current.distance = 0;
    } else if (current.state === 'started' && last && points.length) {
      // A trip under way goes on from the driver's last known point.
      points.unshift(last);
    }
    if (current.state === 'started') {
      for (let i = 1; i < points.length; i++) current.distance += haversineKm(points[i - 1], points[i]);
    }
    const minutes = current.started_at ? (Date.now() - current.started_at.getTime()) / 60000 : 0;
    return { status: 1, message: '', distance: Number((current.distance || 0).toFixed(2)), package_travelling_time: Math.round(minutes) + ' mins' };
  }
  const request = d.shift_status === 'IN' && trips.find((t) => t.driver_id === d.id && t.state === 'requested');
  if (request) return Object.assign({ status: 5, message: 'New trip request' }, { trip_details: requestDetails(request, d) });
  return { status: 1, message: '', distance: 0, package_travelling_time: '0 mins' };
}

function answer(type, body) {
  const handler = handlers[type];
  if (!handler) return fail('Unknown request type: ' + type);
  if (NEEDS_DRIVER.indexOf(type) >= 0) {
    const d = driverOf(body);
    if (!d) return fail('Unknown driver');
    return handler(body, d);
  }
  return handler(body);
}

function parseBody(text) {
  if (!text) return {};
  try {
    const json = JSON.parse(text);
    if (json && typeof json === 'object') return json;
  } catch (e) { /* not JSON: a form */ }
  return querystring.parse(text);
}

const server = http.createServer((req, res) => {
  const chunks = [];
  req.on('data', (c) => chunks.push(c));
  req.on('end', () => {
    const url = new URL(req.url, 'http://localhost');
    const parts = url.pathname.split('/').filter(Boolean);
    base = 'http://' + req.headers.host + '/';
    if (parts[0] === 'images' && req.method === 'GET') {
      res.writeHead(200, { 'Content-Type': 'image/png' });
      res.end(PICTURE);
      return;
    }
    let reply;
    let code = 200;
    if (parts[0] === 'admin' && req.method === 'POST') {
      // The back office's part: an administrator cancels or completes a driver's current trip.
      const t = trips.find((x) => x.passengers_log_id === url.searchParams.get('trip_id'));
      if (t && (parts[1] === 'cancel' || parts[1] === 'complete')) {
        t.admin_event = parts[1];
        reply = { status: 1 };
      } else {
        code = 404;
        reply = fail('Unknown trip or action');
      }
    } else if (parts.length === 3 && parts[1] === 'index' && parts[2] === TOKEN) {
      const body = Object.assign({}, Object.fromEntries(url.searchParams), parseBody(Buffer.concat(chunks).toString('utf8')));
      reply = answer(url.searchParams.get('type'), body);
      console.log('request ' + url.searchParams.get('type') + ' -> status ' + reply.status);
    } else {
      code = 404;
      reply = fail('Not found');
    }
    res.writeHead(code, { 'Content-Type': 'application/json; charset=utf-8' });
    res.end(JSON.stringify(reply));
  });
});

const io = require('socket.io')(server);
io.on('connection', (socket) => {
  console.log('socket connected');
  socket.use((packet, next) => {
    console.log('socket event ' + packet[0] + ' ' + JSON.stringify(packet.slice(1)));
    next();
  });
});

server.listen(Number(process.argv[2] || 7000), '127.0.0.1', () => {
  console.log('listening on ' + server.address().port);
});
